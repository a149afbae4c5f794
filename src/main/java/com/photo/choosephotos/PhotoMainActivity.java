/*
 * The event screen that NewsInfoActivity opens for an event article (package com.photo.choosephotos). It shows the
 * event's notice (extra "activityalert"), lets the user pick a picture from the gallery and uploads it to the event
 * (extra "newsId") the way NewsInfoActivity.changeHead uploads a picture.
 */
package com.photo.choosephotos;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovo.zzyzy.R;
import com.brivovo.zzyzy.http.CacheUtil;
import com.brivovo.zzyzy.http.HttpUrlConfig;
import com.brivovo.zzyzy.http.YzyHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class PhotoMainActivity extends Activity {

    /**
     * Request code that ties the gallery result in onActivityResult to this screen's own pick.
     */
    private static final int PICK_PICTURE = 1;

    /**
     * 0 when the opening intent has no newsId extra; it is sent as newid on upload.
     */
    private int newsId;
    /** The picked picture's bytes, read once when it is picked. */
    private byte[] picture;
    private ImageView allPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_photo);
        // The header takes the skin colour once, at creation; a later skin change does not
        // recolour a screen that is already open.
        findViewById(R.id.header).setBackgroundColor(CacheUtil.skinColorInt);
        newsId = getIntent().getIntExtra("newsId", 0);
        ((TextView) findViewById(R.id.user_note)).setText(getIntent().getStringExtra("activityalert"));
        allPic = (ImageView) findViewById(R.id.allPic);
        allPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the gallery picker; the chosen image comes back through onActivityResult.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                        PICK_PICTURE);
            }
        });
        findViewById(R.id.pic_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with a content URI replaces the picture; a cancelled pick keeps
        // the earlier picture and its preview.
        if (requestCode == PICK_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                // The whole image is read into memory once, so upload can resend the same bytes
                // without reopening the URI.
                picture = read(getContentResolver().openInputStream(data.getData()));
                allPic.setImageBitmap(BitmapFactory.decodeByteArray(picture, 0, picture.length));
            } catch (IOException e) {
                // A read failure clears the picture, so upload refuses until a new pick succeeds.
                picture = null;
                Toast.makeText(this, "图片读取失败，请重新选择！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the stream to its end in 8192-byte chunks and always closes it, even when reading
     * throws.
     */
    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Posts the picked picture as "uploads" with the user's and the event's ids. */
    private void upload() {
        if (picture == null) {
            Toast.makeText(this, "请先选择图片！", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        // A new stream over the kept bytes on every upload, so a second upload sends the picture
        // from its start; the part is always named activity.jpg.
        params.put("uploads", new ByteArrayInputStream(picture), "activity.jpg");
        // When no one is logged in, userid is 0 and is sent as the text 0.
        params.put("userid", CacheUtil.userid + "");
        params.put("newid", newsId + "");
        YzyHttpClient.postRequestParams(HttpUrlConfig.addActivityPicRela, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // Stays empty if the reply is not JSON or has no message field, which then leads
                // to the failure toast.
                String message = "";
                try {
                    message = new JSONObject(response).getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Success needs both status 200 and the message add_success; anything else is
                // reported as a failure.
                if (statusCode == 200 && "add_success".equals(message)) {
                    Toast.makeText(PhotoMainActivity.this, "图片上传成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PhotoMainActivity.this, "图片上传失败，请重试！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Transport failures land here and show the same failure toast.
                Toast.makeText(PhotoMainActivity.this, "图片上传失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
