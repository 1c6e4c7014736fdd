/*
 * Binds list rows through SimpleAdapter's own from/to mapping. It also attaches a ViewHolder to
 * each row view the first time that view is built. The holder caches only the bg view, and a
 * reused row keeps its existing tag, so the lookup runs once per inflated view.
 */
package tw.com.fm971.hakka.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tw.com.fm971.hakka.R;

public class CollectionAdapter extends SimpleAdapter{
	@SuppressWarnings("unused")
	private Context mContext;
	/**
	 * This is the same list passed to the constructor. It must be an ArrayList of HashMaps, or the
	 * cast throws ClassCastException.
	 */
	private ArrayList<HashMap<String, Object>> mData;

	public CollectionAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		this.mData = (ArrayList<HashMap<String, Object>>)data;
		this.mContext = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		convertView = super.getView(position, convertView, parent);

		ViewHolder holder = (ViewHolder)convertView.getTag();
		HashMap<String,Object> obj = this.mData.get(position);
		
		if(holder==null){
			holder=new ViewHolder();		
			holder.bg = convertView.findViewById(R.id.bg);

			convertView.setTag(holder);
		}
		return convertView;
	}

/** Holder **/
	public class ViewHolder{
		ImageView bg;
		TextView name_tv;
	}
}
