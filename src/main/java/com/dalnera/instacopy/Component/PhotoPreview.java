/*
 * A pager page that shows one media file and lets the user delete it. loadImage stores the item
 * and its position, then asks the shared image loader to decode the file as a bitmap. If decoding
 * fails, the same URI goes to the VideoView, which starts playing once prepared. The delete button
 * opens a confirmation dialog that removes the file at the item's path and rescans it. mPhotoEntry
 * is set only by loadImage, so deletion relies on an image load having run first.
 */
package com.dalnera.instacopy.Component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.dalnera.instacopy.Helper.GestureImageView;
import com.dalnera.instacopy.Model.PhotoItem;
import com.dalnera.instacopy.PhotoPreviewActivity;
import com.dalnera.instacopy.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.EmptyStackException;

public class PhotoPreview extends LinearLayout implements View.OnClickListener {

    private GestureImageView ivContent;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Item currently shown; written by loadImage and read by the delete dialog for its file path.
     */
    PhotoItem mPhotoEntry;
    private ProgressBar pbLoading;
    /**
     * Page index from the constructor, replaced by each loadImage call and only logged.
     */
    int position;
    private OnClickListener clickListener;
    boolean previousFailed = false;
    String PreviousPath = "";
    VideoView videoview;

    Button btn_delete;

    public PhotoPreview(final Context context, int position) {
        super(context);

        try {
            // Initialises the shared singleton loader from this view's context before any load
            // goes through it.
            imageLoader.init(ImageLoaderConfiguration.createDefault(this.getContext()));
            // attachToRoot is true, so the inflated children become children of this layout and
            // the findViewById calls below can find them.
            LayoutInflater.from(context).inflate(R.layout.view_photopreview, this, true);

            videoview = findViewById(R.id.preview_video);
            btn_delete = findViewById(R.id.btn_delete);
            btn_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //delete action here
                    confirmationBox();
                }
            });

            pbLoading = findViewById(R.id.pb_loading_vpp);
            ivContent = findViewById(R.id.iv_content_vpp);
            // This view listens to the image itself, so onClick can forward image taps to the
            // listener stored by setOnClickListener.
            ivContent.setOnClickListener(this);
            this.position = position;

        } catch (Exception e) {
            // Any failure here is only printed, leaving the later fields unset.
            e.printStackTrace();
        }
    }
/*------------- delete a files Message box-------------------------------------- */
    protected void confirmationBox() {
        AlertDialog alertDialog ;
        // The dialog's Yes handler does the delete; No just closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(Html.fromHtml("<font color='#000000'>Insta Copy</font>"))
                .setMessage(Html.fromHtml("<font color='#000000'>Are You Sure You Want To Delete?</font>"))
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Shows the path about to be deleted before any file work starts.
                                Toast.makeText(getContext(), mPhotoEntry.getFilePath(), Toast.LENGTH_SHORT).show();

                                File file = new File(mPhotoEntry.getFilePath());
                                // Nothing happens for a missing file, and a delete that returns
                                // false or throws returns early, so no scan or success message
                                // follows.
                                if(file.exists()){
                                    try{
                                        if (!file.delete()) return;
                                    }catch (Exception ex){
                                        return;
                                    }

                                    // Rescanning the deleted path lets the media store update its
                                    // entry; null means no MIME types are given.
                                    MediaScannerConnection
                                            .scanFile(getContext(),new String[]{mPhotoEntry.getFilePath()},null, new MediaScannerConnection.OnScanCompletedListener()
                                            {
                                                @Override
                                                public void onScanCompleted(String s, Uri uri) {
                                                    // post runs the success toast through this view's
                                                    // message queue, so it is shown on the UI thread
                                                    // whatever thread delivers the scan callback.
                                                    post(() -> Toast.makeText(getContext(), "Delete successful", Toast.LENGTH_SHORT).show());
                                                }
                                            });

                                }
                            }
                        })

                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {
                                // Do nothing
                            }
                        });

        alertDialog = builder.create();
        // The dialog's buttons can only be fetched once it is shown, so their colours are set in
        // the show listener.
        alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button b = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                b.setTextColor(getResources().getColor(R.color.background_instagram_3));
                b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setTextColor(getResources().getColor(R.color.background_instagram_3));
            }
        });

        alertDialog.show();
    }

    public PhotoPreview(Context context, AttributeSet attrs, int defStyle) {
        // Layout-inflation constructors ignore the attributes and start at position 0; loadImage
        // later sets the real position.
        this(context,0);
    }

    public PhotoPreview(Context context, AttributeSet attrs) {
        this(context,0);
    }

    public void loadImage(PhotoItem photoEntry, int position) {
        this.position = position;
        mPhotoEntry = photoEntry;
        loadImage("file://" + mPhotoEntry.getFilePath());
    }

    private void loadImage(final String path) {
        try {
            Log.i("position",Integer.toString(position));
            // Reads the activity's static pager only for logging; any exception thrown here or
            // while starting the load goes to the outer catch, which tries the path as video.
            Log.i("mViewPagerPosition",Integer.toString(PhotoPreviewActivity.mViewPager.getCurrentItem()));

            // Loading is asynchronous; the outcome arrives in exactly one of the two callbacks
            // below.
            imageLoader.loadImage(path, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ivContent.setImageBitmap(loadedImage);
                    pbLoading.setVisibility(View.GONE);
                    Log.e("Success", imageUri);
                }

                @Override
                public void onLoadingFailed(String uri, View view, FailReason failReason) {
                    // The placeholder is set first, but the image view is hidden a few lines later
                    // once the video path is taken.
                    ivContent.setImageDrawable(getResources().getDrawable(R.drawable.nophotos));
                    pbLoading.setVisibility(View.GONE);

                    // Not decodable as an image: try playing it as a video
                    try {
                        Uri vidUri = Uri.parse(path);
                        videoview.setMediaController(new MediaController(getContext()));
                        videoview.setVideoURI(vidUri);
                        videoview.setVisibility(View.VISIBLE);
                        ivContent.setVisibility(View.GONE);
                        videoview.requestFocus();
                        // Playback waits for the prepared callback because starting before
                        // preparation would have nothing to play.
                        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            // Play the video once it is prepared
                            public void onPrepared(MediaPlayer mp) {
                                videoview.start();
                            }
                        });

                        Log.e("Failed", failReason.getType().name() + "|" + uri);
                    } catch (EmptyStackException ex) {
                        Log.e("Error", ex.getMessage());
                        videoview.setVisibility(View.GONE);
                        ivContent.setVisibility(View.VISIBLE);
                        videoview.stopPlayback();
                    }
                }
            });

        } catch (Exception ex) {
            // Mirrors the video fallback above, but leaves the progress bar visible and sets no
            // placeholder.
            try {
                Uri vidUri = Uri.parse(path);
                videoview.setMediaController(new MediaController(getContext()));
                videoview.setVideoURI(vidUri);
                videoview.setVisibility(View.VISIBLE);
                ivContent.setVisibility(View.GONE);
                videoview.requestFocus();
                videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    // Play the video once it is prepared
                    public void onPrepared(MediaPlayer mp) {
                        videoview.start();
                    }
                });

            } catch (EmptyStackException ex2) {
                Log.e("Error", ex2.getMessage());
                videoview.setVisibility(View.GONE);
                ivContent.setVisibility(View.VISIBLE);
                videoview.stopPlayback();
            }
            ex.printStackTrace();
        }
    }

    @Override
    public void setOnClickListener(final View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_content_vpp && clickListener != null) {
            // The image view, not this layout, is passed as the clicked view.
            clickListener.onClick(ivContent);
        }
    }
}
