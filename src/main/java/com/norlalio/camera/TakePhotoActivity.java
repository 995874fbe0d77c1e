package com.norlalio.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.norlalio.util.LogHelper;

import java.io.File;

/**
 * Asks the system camera to write a picture to /sdcard/ with the name given as the "takephoto"
 * extra, and finishes when the camera returns.
 */
public class TakePhotoActivity extends Activity {

	private static final String TAG = "TakePhotoActivity";

	private static final int REQUEST_TAKE_PHOTO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String name = getIntent().getStringExtra("takephoto");
		LogHelper.i(TAG, "onCreate, takephoto: " + name);

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File("/sdcard/" + name)));
		startActivityForResult(intent, REQUEST_TAKE_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogHelper.i(TAG, "onActivityResult, requestCode: " + requestCode + " ,resultCode: " + resultCode);
		finish();
	}
}
