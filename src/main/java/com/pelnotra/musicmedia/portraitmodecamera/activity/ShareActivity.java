/*
 * The static AdjustActivity.savedFilePath supplies both the picture it decodes for display and the
 * file Uri it shares, so that field must be set before this screen starts.
 */
package com.pelnotra.musicmedia.portraitmodecamera.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.pelnotra.musicmedia.portraitmodecamera.R;

import java.io.File;

/**
 * Shows the picture that AdjustActivity saved and shares it. Once the share returns, it closes
 * with RESULT_OK, which closes the adjust and camera screens too; back leaves it cancelled.
 */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int SHARE_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.share_iv_Image)).setImageBitmap(BitmapFactory.decodeFile(AdjustActivity.savedFilePath));
        findViewById(R.id.share_Share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/jpeg");
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(AdjustActivity.savedFilePath)));
        // Started for a result so that onActivityResult learns when the chooser is done.
        startActivityForResult(Intent.createChooser(send, getString(R.string.share)), SHARE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored, so a cancelled share also closes this screen with RESULT_OK.
        if (requestCode == SHARE_REQUEST) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
