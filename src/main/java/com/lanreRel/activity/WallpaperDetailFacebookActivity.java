/*
 * Shows one video item passed in through intent extras: a preview image, a looping stream of the
 * video and its title and download count. The user can save the video under AppConstants.path and
 * pass it to another app with a send intent, optionally after a Facebook interstitial ad. onCreate
 * reads the extras and starts the ad load, getElements binds views, and initElements sets
 * strDownloadStatus by comparing the local file size with videoContentLength. The download button
 * goes through the ad or straight to nextScreen, which either sends the finished file ("1") or
 * runs DownloadFileAsync. When that task succeeds it sets the status to "1" and calls nextScreen
 * again.
 */
package com.lanreRel.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.PermissionChecker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.lanreRel.R;
import com.lanreRel.utils.AppConstants;
import com.lanreRel.utils.Tools;
import com.lanreRel.utils.Utility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import lolodev.permissionswrapper.callback.OnRequestPermissionsCallBack;
import lolodev.permissionswrapper.wrapper.PermissionWrapper;

public class WallpaperDetailFacebookActivity extends Activity {
    TextView btnDownload;
    ImageView  ivShare, imgPreviewVideo,imgLocation;
    ProgressBar progressBar,progressBarDetail;
    Context mContext;
    /**
     * Tag for the send intent started in openWallPaperService; onActivityResult matches it to show
     * the confirmation and close the screen.
     */
    int requestCode = 2001;
    VideoView mVideoView;
    TextView tvTitle;
    String strImageTitle = "", strVideoUrl = "", strImageUrl = "";
    String strTotalDownload = "";
    /**
     * "1" means a complete local copy exists and "0" means it must be downloaded; initElements and
     * onPostExecute write it, and nextScreen reads it.
     */
    String strDownloadStatus = "";
    /**
     * Kept so onBackPressed can refuse to leave while the task is queued or running.
     */
    DownloadFileAsync mDownloadFileAsync;
    /**
     * Compared with the local file size in initElements, replaced on the background thread in
     * doInBackground, and used there as the divisor for the percentage.
     */
    Integer videoContentLength;
    TextView txtRandomNumber;


    /*This is for facebook Ads*/
    private InterstitialAd interstitialAd, mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Tools.systemBarLolipop(this);
        setContentView(R.layout.activity_wallpaper_facebook);
        // Without extras the string fields keep their "" defaults and videoContentLength stays
        // unset.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            strImageUrl = bundle.getString("dataImageUrl");
            strVideoUrl = bundle.getString("dataVideoUrl");
            strImageTitle = bundle.getString("dataImageTitle");
            // No list puts this extra, so it reads 0 here; the download takes the length from the
            // server's answer.
            videoContentLength = bundle.getInt("dataContentLength");
            strTotalDownload = bundle.getString("dataTotalDownload");
        }

        /*This is for Facebook Interstitial Ads*/
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.ads_facebook_interstitial));
        AudienceNetworkAds.initialize(this);
        Log.e("aa", "aaa");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("setAdListener", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("onInterstitialDismissed", "Interstitial ad dismissed.");
                // Dismissal resumes the same action the button takes when no ad is shown, so the
                // ad sits in front of nextScreen.
                nextScreen();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // On a load failure nothing else happens; isAdLoaded stays false and the button
                // skips the ad.
                Log.e("onError", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("onAdLoaded", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("onAdClicked", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("onLoggingImpression", "Interstitial ad impression logged!");
            }
        });
        interstitialAd.loadAd();

        // getElements must come first because initElements uses mContext and the bound views.
        getElements();
        initElements();

        // The 0.1 thumbnail shows a tenth-size version first; the default image covers both
        // loading and a failed load.
        Glide.with(this)
                .load(strImageUrl)
                .thumbnail(0.1f)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_default_image)
                        .error(R.drawable.ic_default_image))
                .into(imgPreviewVideo);
    }

    void getElements() {
        // Every later helper and listener uses mContext, so it is set before any of them run.
        mContext = this;

        progressBarDetail = findViewById(R.id.progressBarDetail);
        mVideoView = findViewById(R.id.videoView);
        progressBar = findViewById(R.id.progress_bar);
        btnDownload = findViewById(R.id.text_view_button);
        tvTitle = findViewById(R.id.tvTitle);
        ivShare = findViewById(R.id.ivShare);
        imgLocation = findViewById(R.id.imgLocation);
        imgPreviewVideo = findViewById(R.id.imgPreviewVideo);
        txtRandomNumber = findViewById(R.id.txtRandomNumber);
        // With no media controller the preview shows no playback controls.
        mVideoView.setMediaController(null);

    }

    void initElements() {
        if (Utility.isOnline(mContext)) {
            progressBarDetail.setVisibility(View.VISIBLE);
            try {
                // The same guessFileName call in nextScreen and onPreExecute makes all three point
                // at one file under AppConstants.path, named from the URL's last path segment (for
                // example ".../clip.mp4" gives "clip.mp4").
                String fileName = URLUtil.guessFileName(strVideoUrl, null, null);
                File file = new File(AppConstants.path, fileName);
                // length() returns 0 for a missing file, and the value is cast to int before
                // comparing.
                int fileSizeInBytes = (int) file.length();
                Log.e("fileSizeInBytes", fileSizeInBytes+"_");
                Log.e("strVideoContentLength", videoContentLength+"_");
                if (!file.exists()) {
                    strDownloadStatus = "0";
                    btnDownload.setText(getString(R.string.set_as_video_status));
                } else {
                    // A file counts as complete once its size reaches the expected length; a
                    // 500-byte file against an expected 1000 gives "0", so the button downloads
                    // again.
                    if (fileSizeInBytes >= videoContentLength) {
                        strDownloadStatus = "1";
                    } else {
                        strDownloadStatus = "0";
                    }
                    btnDownload.setText(getString(R.string.set_as_video_status));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvTitle.setText(strImageTitle);
            txtRandomNumber.setText(strTotalDownload+"M+");
        } else {
            Utility.displayMessage(mContext, getString(R.string.internet_error));
        }

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad is shown only when Utility.getActiveAd allows it and the ad has finished
                // loading; in that case nextScreen runs later from onInterstitialDismissed instead
                // of here.
                if (Utility.getActiveAd(mContext)) {
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    } else {
                        nextScreen();
                    }
                } else {
                    nextScreen();
                }
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isOnline(mContext)) {
                    // Write permission is checked before sharing because shareImage inserts a
                    // bitmap into the media store.
                    if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PermissionChecker.PERMISSION_GRANTED) {
                        shareImage();
                    } else {
                        new PermissionWrapper.Builder(mContext)
                                .addPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                                .addPermissionRationale("Permission")
                                .addPermissionsGoSettings(true)
                                .addRequestPermissionsCallBack(new OnRequestPermissionsCallBack() {
                                    @Override
                                    public void onGrant() {
                                        shareImage();
                                    }

                                    // A denial does nothing, so the user can tap again to be asked
                                    // again.
                                    @Override
                                    public void onDenied(String permission) {

                                    }
                                }).build().request();
                    }

                } else {
                    Utility.displayMessage(mContext, getString(R.string.internet_error));
                }
            }
        });

    }

    void nextScreen() {
        // A complete file is sent at once; otherwise it is downloaded first, and onPostExecute
        // re-enters here with the status set to "1".
        if (strDownloadStatus.equalsIgnoreCase("1")) {
            try {
                String fileName = URLUtil.guessFileName(strVideoUrl, null, null);
                // Stored in the static AppConstants.videoUrl so the permission callback below can
                // read the same path.
                AppConstants.videoUrl = AppConstants.path + "/" + fileName;
                if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PermissionChecker.PERMISSION_GRANTED) {
                    openWallPaperService(AppConstants.videoUrl);
                } else {
                    new PermissionWrapper.Builder(mContext)
                            .addPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                            .addPermissionRationale("Permission")
                            .addPermissionsGoSettings(true)
                            .addRequestPermissionsCallBack(new OnRequestPermissionsCallBack() {
                                @Override
                                public void onGrant() {
                                    openWallPaperService(AppConstants.videoUrl);
                                }

                                @Override
                                public void onDenied(String permission) {

                                }
                            }).build().request();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Downloading needs a connection, while sending an existing file does not, so only
            // this branch checks it.
            if (Utility.isOnline(mContext)) {
                if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PermissionChecker.PERMISSION_GRANTED) {
                    startDownload();
                } else {
                    new PermissionWrapper.Builder(mContext)
                            .addPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                            .addPermissionRationale("Permission")
                            .addPermissionsGoSettings(true)
                            .addRequestPermissionsCallBack(new OnRequestPermissionsCallBack() {
                                @Override
                                public void onGrant() {
                                    startDownload();
                                }

                                @Override
                                public void onDenied(String permission) {

                                }
                            }).build().request();
                }
            } else {
                Utility.displayMessage(mContext, getString(R.string.internet_error));
            }
        }
    }

    void shareImage() {
        try {
            // Shares an image bundled in the app, not the video; insertImage saves it to the
            // gallery and returns a content URI string, which is then parsed.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_image);

            Uri bmpUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Image Description", null));

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, bmpUri);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_description));
            shareIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name));
            // The read grant lets the chosen app open the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType("image/*");
            startActivity(Intent.createChooser(shareIntent, getString(R.string.app_name)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void openWallPaperService(String videopath) {
        try {
            // Scanning registers the file with the media store and hands back a content URI, so
            // the send intent is built only in the completion callback.
            MediaScannerConnection.scanFile(this, new String[]{videopath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.putExtra(Intent.EXTRA_STREAM, uri);
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            share.setType("video/*");
                            // setPackage limits the intent to a single app rather than showing a
                            // chooser.
                            share.setPackage("com.whatsapp");
                            // Started for a result so that returning from the other app reaches
                            // onActivityResult with requestCode.
                            startActivityForResult(share, requestCode);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is refused with a message while the download is queued or running; otherwise the
        // screen closes.
        if (mDownloadFileAsync != null && (mDownloadFileAsync.getStatus() == AsyncTask.Status.RUNNING ||
                mDownloadFileAsync.getStatus() == AsyncTask.Status.PENDING)) {
            Utility.displayMessage(mContext, getString(R.string.please_wait_download));
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so this starts the first playback; it streams the remote
        // URL, not the local copy.
        if (!mVideoView.isPlaying()) {
            if (Utility.isOnline(mContext)) {
                progressBarDetail.setVisibility(View.VISIBLE);
                playvideo(strVideoUrl);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("onStop", "onStop");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("onPause", "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("onDestroy", "onDestroy");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult", "onActivityResult");
        // Any result carrying this code counts as success whatever resultCode holds, then the
        // screen closes.
        if (this.requestCode == requestCode) {
            Utility.displayMessageLong(mContext, "Status set successfully. Please check in your whatsapp status section");
            finish();
        }
    }

    private void startDownload() {
        // This label holds until the first progress update replaces it with a percentage.
        btnDownload.setText(getString(R.string.downloading));
        mDownloadFileAsync = new DownloadFileAsync();
        // strVideoUrl reaches doInBackground as aurl[0].
        mDownloadFileAsync.execute(strVideoUrl);
    }

    public void playvideo(final String videopath) {
        try {
            Uri uri = Uri.parse(videopath);
            mVideoView.setVideoURI(uri);
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // The spinner shown by initElements or onResume is hidden once the video is
                    // ready, and looping keeps the preview repeating.
                    progressBarDetail.setVisibility(View.GONE);
                    mediaPlayer.setLooping(true);
                    mVideoView.start();
                }
            });

            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    // Hides the spinner and sets the same URI again; returning false leaves the
                    // error unhandled, so VideoView's default error handling also runs.
                    progressBarDetail.setVisibility(View.GONE);
                    Uri uri = Uri.parse(videopath);
                    mVideoView.setVideoURI(uri);
                    return false;
                }
            });

        } catch (final Exception e) {
            // Only exceptions thrown while setting up the view land here; later playback errors go
            // to the listener above.
            progressBarDetail.setVisibility(View.GONE);
            System.out.println("Video Play Error :" + e.getMessage());
        }

    }

    /**
     * Runs the download off the UI thread: count holds the bytes of the last read, total
     * accumulates them, data is a 1 KB buffer, and downloaded tells onPostExecute how it ended.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {
        int count;
        boolean downloaded = false;
        File file;
        byte data[] = new byte[1024];
        long total = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                Log.e("Full Path", AppConstants.path);
                File filePath = new File(AppConstants.path);
                if (!filePath.exists()) {
                    filePath.mkdirs();
                }
                file = new File(AppConstants.path, URLUtil.guessFileName(strVideoUrl, null, null));
                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {
                // The first connection is used only for its Content-Length; url.openStream makes a
                // second request that supplies the bytes.
                URL url = new URL(aurl[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // getContentLength gives -1 when the server sends no length.
                videoContentLength = connection.getContentLength();

                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(file);

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // The product is taken in long before dividing, so large files don't overflow:
                    // total 512000 of 1024000 gives "50".
                    publishProgress("" + (int) ((total * 100) / videoContentLength));
                    output.write(data, 0, count);
                }
                // Set before flush and close; if either throws, the catch resets it to false and
                // deletes the file.
                downloaded = true;

                output.flush();

                output.close();
                input.close();

            } catch (Exception e) {
                downloaded = false;
                // Deleting the partial file means initElements finds no file next time and offers
                // the download again.
                file.delete();
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // The percentage string is parsed back to an int for the bar.
            progressBar.setProgress(Integer.parseInt(progress[0]));
            btnDownload.setText(getString(R.string.downloading) + "(" + progress[0] + "%)");
        }

        @Override
        protected void onPostExecute(String result) {
            // The bar is cleared on both outcomes; on success nextScreen now takes the "1" branch
            // and sends the saved file.
            progressBar.setProgress(0);
            if (downloaded) {
                strDownloadStatus = "1";
                nextScreen();
            } else {
                strDownloadStatus = "0";
                Toast.makeText(WallpaperDetailFacebookActivity.this, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                btnDownload.setText(getString(R.string.set_as_video_status));
            }

        }
    }

}
