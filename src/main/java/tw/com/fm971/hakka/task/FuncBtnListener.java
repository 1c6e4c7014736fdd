/*
 * Callback receiving a list position, an int type and the clicked View.
 */
package tw.com.fm971.hakka.task;

import android.view.View;

public interface FuncBtnListener {
	void onClick(int position,int type,View v);
}
