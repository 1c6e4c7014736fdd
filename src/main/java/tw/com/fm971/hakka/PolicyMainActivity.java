/*
 * Shows the privacy policy consent screen full-screen without a title bar. One button opens the
 * policy page in a browser. The other records consent as true in the app's private preferences
 * file, named after the package, under the key held in the isAgree string resource, and then opens
 * MainActivity.
 */
package tw.com.fm971.hakka;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

public class PolicyMainActivity extends Activity {

    ImageButton agreePolicyBtn, showPolicyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_policy_main);

        showPolicyView = findViewById(R.id.go2policypage);
        showPolicyView.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.station-site.example/index.php?controller=news&action=detail&ArticleID=2300"));
                startActivity(intent);
            }
        });

        agreePolicyBtn = findViewById(R.id.agree2mainactivity);
        agreePolicyBtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                SharedPreferences settings = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean(getResources().getString(R.string.isAgree), true);
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so MainActivity can read the flag right away.
                editor.apply();

                Intent intent = new Intent(PolicyMainActivity.this, MainActivity.class);
                startActivity(intent);

                // Finishing removes this screen from the back stack, so Back from MainActivity
                // doesn't return here.
                PolicyMainActivity.this.finish();
            }
        });
    }

}
