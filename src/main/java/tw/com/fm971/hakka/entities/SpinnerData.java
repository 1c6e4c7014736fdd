/*
 * A spinner option set holding PairData items and a parallel list of their keys. AddItem keeps
 * both lists in the same order, so an index into one matches the other.
 */
package tw.com.fm971.hakka.entities;

import java.util.ArrayList;

public class SpinnerData {
	private ArrayList<PairData> mData =new ArrayList<PairData>();
	private ArrayList<String> Opt =new ArrayList<String>();
	public SpinnerData(){}
	public void AddItem(PairData obj){
		mData.add(obj);
		Opt.add(obj.GetKey());
	}
	public ArrayList<String> GetOpt()
	{
		return Opt;
	}
	public String GetOptValue(String Key)
	{
		for(int i=0;i<mData.size();i++)
		{
			if(mData.get(i).GetKey().equals(Key))
				return mData.get(i).GetValue();
		}
		return null;
	}
	public int GetOptPosition(String OV)
	{
		for(int i=0;i<mData.size();i++)
		{
			if(mData.get(i).GetValue().equals(OV))
				return i;
		}
		// A value with no match also yields 0, the same as a match on the first item. Duplicate
		// values resolve to the first match.
		return 0;
	}
	public int GetOptPositionByKey(String OK)
	{
		for(int i=0;i<mData.size();i++)
		{
			if(mData.get(i).GetKey().equals(OK))
				return i;
		}
		return 0;
	}
	public PairData GetItem(int Index){
		return mData.get(Index);
	}
	public void RemoveAll(){
		if(mData!=null)
			mData.clear();
		if(Opt!=null)
			Opt.clear();
	}
}
