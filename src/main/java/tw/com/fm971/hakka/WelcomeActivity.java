/*
 * Splash screen that shows full-screen for three seconds and then opens the next screen. The
 * delayed Runnable sends message 1 to the handler created in onCreate. The handler opens
 * MainActivity if a stored agreement flag is true, otherwise PolicyMainActivity. The splash screen
 * then finishes itself. The handler must exist before postDelayed runs, which onCreate ensures by
 * creating it first.
 */
package tw.com.fm971.hakka;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

public class WelcomeActivity extends Activity {
	private Handler handler;
	private Runnable LoadingRunnable=new Runnable(){
		public void run(){
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_welcome);
		
		handler = new Handler(){
			public void handleMessage(Message message){
				if (message.what == 1){
					// The preferences file is named after the package and the key comes from a
					// string resource. The default of false sends a first launch to the policy
					// screen.
					if(getSharedPreferences(getPackageName(),MODE_PRIVATE).getBoolean(getResources().getString(R.string.isAgree),false)){
							Intent intent = new Intent(WelcomeActivity.this,MainActivity.class);
							startActivity(intent);
						}
					else{
						Intent intent = new Intent(WelcomeActivity.this,PolicyMainActivity.class);
							startActivity(intent);
					}
					// Finishing here means Back from the next screen leaves the app instead of
					// showing the splash again.
					WelcomeActivity.this.finish();
				}
				super.handleMessage(message);	
				
			}
		};
		
		handler.postDelayed(LoadingRunnable,3000);
	}

	// Leaving during the splash, with Back for one, cancels the screen it would open.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(LoadingRunnable);
	}
}
