/*
 * Fills each program row of a list. SimpleAdapter first binds the from/to columns. getView then
 * turns the row's Photo into an absolute URL for the shared ImageLoader and styles the row by its
 * playing flag. Sizes and text sizes are scaled from the static screen values HakkaRadioApp
 * computes in onCreate, so that must run first. Each row map must hold non-null Photo, playing,
 * Name, dj_name and Time values, because each is read with toString().
 */
package tw.com.fm971.hakka.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renvelix.lib.BasicUtils;
import com.renvelix.lib.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tw.com.fm971.hakka.R;
import tw.com.fm971.hakka.entities.HakkaRadioApp;
import tw.com.fm971.hakka.task.ApiSetting;

public class ProgramAdapter extends SimpleAdapter {
	private Context mContext;
	private ImageLoader ImgLoader;
	/**
	 * This is the constructor's data list. It must be an ArrayList of HashMaps, or the cast throws
	 * ClassCastException.
	 */
	private ArrayList<HashMap<String, Object>> mData;

	public ProgramAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.mData = (ArrayList<HashMap<String, Object>>) data;
		this.mContext = context;
		
		ImgLoader = ImageLoader.GetInstance(mContext);
	}

	public void LoadEmptyImage(ImageView _Image)
	{
		_Image.setImageBitmap(null);
		_Image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.no_pic));
		_Image.invalidate();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);

		ViewHolder holder = (ViewHolder) convertView.getTag();
		HashMap<String, Object> obj = this.mData.get(position);
		// The URL stays empty when Photo is blank or the literal text "null", which selects the
		// placeholder branch below.
		String _Url = "";
		if (obj.get("Photo").toString().trim().length() > 0 
				&& !(obj.get("Photo").toString().equals("null")))
		{
			_Url = BasicUtils.EncodeUrl(obj.get("Photo").toString());
			// Relative paths get the API image host prepended, so "a.jpg" becomes ImgHost +
			// "a.jpg". A value already containing "http:" or "https:" is kept as is.
			if(!_Url.contains("http:") && !_Url.contains("https:"))
				_Url = ApiSetting.getInstance().ImgHost + _Url;
		}
		
		// Scaling runs only when a view is first inflated. Recycled views already carry the holder
		// and their adjusted sizes, so the scaling is never applied twice.
		if (holder == null) {
			holder = new ViewHolder();
			holder.base_ll = convertView.findViewById(R.id.base_ll);
			holder.pic_iv = convertView.findViewById(R.id.pic_iv);
			holder.program_tv = convertView.findViewById(R.id.program_tv);
			holder.dj_tv= convertView.findViewById(R.id.dj_tv);
			holder.time_tv= convertView.findViewById(R.id.time_tv);
			holder.icon_iv = convertView.findViewById(R.id.icon_iv);
			
			holder.base_ll.setPadding(0, 0, 0 , (int)Math.ceil(HakkaRadioApp.ResizeWRate*8) );
			
			RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) holder.pic_iv.getLayoutParams();
			// The thumbnail is a square of ceil(150 x ResizeWRate) px. With ResizeWRate 1.6875
			// that is ceil(253.1) = 254.
			layoutParams.width = (int)Math.ceil(HakkaRadioApp.ResizeWRate*150);
			layoutParams.height = (int)Math.ceil(HakkaRadioApp.ResizeWRate*150);
			
			layoutParams= (RelativeLayout.LayoutParams) holder.program_tv .getLayoutParams();
			layoutParams.width = (int)Math.ceil(HakkaRadioApp.ResizeWRate*250);
			// Text size is ceil(40 / scaledDensity x densityDpi / 326) sp. For example,
			// scaledDensity 3 and densityDpi 480 give 13.33 x 1.472 ≈ 19.6, which rounds up to 20.
			holder.program_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int)Math.ceil(((float)40/HakkaRadioApp.dm.scaledDensity) * (HakkaRadioApp.dm.densityDpi / 326.0)));
			layoutParams= (RelativeLayout.LayoutParams) holder.dj_tv .getLayoutParams();
			layoutParams.width = (int)Math.ceil(HakkaRadioApp.ResizeWRate*250);
			holder.dj_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int)Math.ceil(((float)40/HakkaRadioApp.dm.scaledDensity) * (HakkaRadioApp.dm.densityDpi / 326.0)));
			layoutParams= (RelativeLayout.LayoutParams) holder.time_tv .getLayoutParams();
			layoutParams.width = (int)Math.ceil(HakkaRadioApp.ResizeWRate*195);
			holder.time_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int)Math.ceil(((float)32/HakkaRadioApp.dm.scaledDensity) * (HakkaRadioApp.dm.densityDpi / 326.0)));
			convertView.setTag(holder);			
		}
		
		// The image or placeholder is set on every call, so a recycled view never keeps the
		// previous row's picture. The tag records the URL, or the position when there is no URL.
		if(_Url.length()>0){
			holder.pic_iv.setTag(_Url);
			ImgLoader.DisplayImage(_Url, holder.pic_iv, (int)Math.ceil(HakkaRadioApp.ResizeWRate*290), (int)Math.ceil(HakkaRadioApp.ResizeWRate*290), R.drawable.no_pic, R.drawable.no_pic);			
		}else{
			holder.pic_iv.setTag(position);
			holder.pic_iv.setImageResource(R.drawable.no_pic);
		}	
		
		// Only the exact string "yes" gives the blue arrow and darker text. Any other value gives
		// the white arrow and lighter text.
		if(obj.get("playing").toString().equals("yes")){
			holder.icon_iv.setImageResource(R.drawable.bluearrow);
			holder.program_tv.setTextColor(Color.parseColor("#333333"));
			holder.dj_tv.setTextColor(Color.parseColor("#006699"));
		}else{
			holder.icon_iv.setImageResource(R.drawable.whitearrow);
			holder.program_tv.setTextColor(Color.parseColor("#626262"));
			holder.dj_tv.setTextColor(Color.parseColor("#959595"));	
		}
		holder.program_tv.setText(obj.get("Name").toString());
		holder.dj_tv.setText(obj.get("dj_name").toString());
		holder.time_tv.setText(obj.get("Time").toString());
		
		return convertView;
	}

	/** Holder **/
	public class ViewHolder {
		RelativeLayout base_ll;
		public ImageView pic_iv;
		TextView program_tv;
		TextView dj_tv;
		TextView time_tv;
		ImageView icon_iv;
	}
}
