/*
 * Single-method callback receiving one int, named as the type to delete.
 */
package tw.com.fm971.hakka.task;

public interface DbDeleteListener {
	void OnDel(int type2Delete);
}
