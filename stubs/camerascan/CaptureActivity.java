/*
 * Stand-in for the camera QR scanner (a device, not rebuilt here). Instead of decoding camera
 * frames it takes the code it is given: typed into its field, "确定" returns it in extra
 * SCAN_RESULT with RESULT_OK; back returns RESULT_CANCELED.
 */
package camerascan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {
    public static final String SCAN_RESULT = "SCAN_RESULT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText code = new EditText(this);
        code.setHint("二维码内容");
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT, code.getText().toString()));
                finish();
            }
        });
        root.addView(code);
        root.addView(ok);
        setContentView(root);
    }
}
