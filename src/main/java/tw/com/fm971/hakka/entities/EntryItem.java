/*
 * A list entry holding a title and a count string, which reports itself as a non-section Item.
 */
package tw.com.fm971.hakka.entities;

public class EntryItem implements Item{
	public String title;
	public String Count;

	public EntryItem(String title, String Count){
		this.title = title;
		this.Count = Count;
	}

	@Override
	public boolean isSection() {
		return false;
	}
}
