/*
 * Hosts the template editor. It receives a template folder, the chosen image paths and an id
 * through the intent built by start2, and loads the template off the main thread. It then builds
 * one full-screen TemplateView per asset group, fills the template's items with the chosen images
 * and swaps the startup spinner for the editor. Pressing done picks an .mp4 path beside the
 * template folder and runs a VideoExportTask on a new thread while the loading overlay shows. When
 * exportDone is true at onRestart, it opens the result screen with that path and finishes.
 */
package com.prisanex.xeffect.ve;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisanex.xeffect.R;
import com.prisanex.xeffect.sdk.statistic.StatisticBean;
import com.prisanex.xeffect.ui.album.ImageSelectorActivity;
import com.prisanex.xeffect.ui.album.data.VideoTemplateData;
import com.prisanex.xeffect.ui.widgets.RotateView;
import com.prisanex.xeffect.ve.view.RoundProgressBar;
import com.prisanex.xeffect.ve.view.TemplateView;

import com.prisanex.xeffect.sdk.statistic.StatisticBuilderFactory;
import common.app.base.ad.flow.ResultCallback;
import app.core.AppConfig;
import lib.app.core.ve.HideTipRunnable;
import lib.app.core.ve.ThumbClickListener;
import lib.app.core.ve.VideoExportTask;
import lib.app.core.ve.adapter.TemplateAdapter;
import lib.app.core.ve.decoration.ThumbDecoration;
import lib.app.core.ve.template.LoadingStatus;
import lib.app.core.ve.template.MediaAsset;
import lib.app.core.ve.template.TemplateCallback;
import lib.app.core.ve.template.TemplateData;
import core.lib.base.util.ActivityUtils;
import cool.base.prefs.PrefsStore;
import com.common.kit.util.MediaUtils;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

public class VETemplateEditActivity extends AppCompatActivity implements TemplateCallback, View.OnClickListener, ResultCallback {

    /**
     * Sent with the edit statistic, the image selector data and the result screen; when null, no
     * edit statistic is sent.
     */
    public String mapId;

    /**
     * Template folder; done() creates its tempvideo folder in this folder's parent directory.
     */
    public String folderPath;
    /**
     * Chosen images in the order they are assigned to template items: image i goes to item i.
     */
    public String[] imagePaths;

    public FrameLayout container;
    /**
     * One view per asset group, in group order; only the first is visible when built.
     */
    public ArrayList<TemplateView> templateViews;
    public TemplateAdapter adapter;
    public TemplateData templateData;

    /**
     * Set by done() and read by onRestart when the result screen is opened.
     */
    public String outputPath;

    public Handler handler = new Handler();

    public View loadingView;
    public TextView progressText;
    public RoundProgressBar progressBar;

    public FrameLayout bottomView;
    public RelativeLayout doneLayout;
    public RotateView loadingIcon;

    /**
     * True from onStop until the next onRestart.
     */
    public boolean stopped;

    /**
     * When true at onRestart, outputPath goes to the result screen and this activity finishes.
     */
    public boolean exportDone;

    /**
     * The extra keys must match the ones onCreate reads back.
     */
    public static void start2(Context context, String folderPath, String[] imagePaths, String mapId) {
        Intent intent = new Intent(context, VETemplateEditActivity.class);
        intent.putExtra("KEY_FOLDER", folderPath);
        intent.putExtra("IMAGE_PATHS", imagePaths);
        intent.putExtra("key_map_id", mapId);
        context.startActivity(intent);
    }


    public void showEditor() {
        bottomView.setVisibility(View.VISIBLE);
        doneLayout.setVisibility(View.VISIBLE);
        container.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);

        loadingIcon.setVisibility(View.GONE);
    }

    public void close(View v) {
        finish();
    }

    /**
     * For folderPath "/sdcard/t/abc" the last "/" is at 9, so left is "/sdcard/t/" and the file
     * becomes "/sdcard/t/tempvideo/<millis>.mp4"; with no "/" at all, left is empty and the path
     * is relative.
     */
    public void done(View v) {
        int index = folderPath.lastIndexOf("/");
        index = index + 1;
        String left = folderPath.substring(0, index);
        String filePath = left + "tempvideo" + File.separator + System.currentTimeMillis() + ".mp4";

        File tempVideoFile = new File(filePath);
        // Creates the tempvideo folder on the first export; the millisecond timestamp gives each
        // export its own name unless two start in the same millisecond.
        if (!tempVideoFile.getParentFile().exists()) {
            tempVideoFile.getParentFile().mkdirs();
        }
        outputPath = filePath;

        // Shows the overlay without its progress text while the export thread runs.
        loadingView.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.GONE);
        new Thread(new VideoExportTask(VETemplateEditActivity.this)).start();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ve_edit_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ve_template_edit);

        ActivityUtils.setupWindow(this);
        ActivityUtils.setupStatusBar(this);
        ActivityUtils.fitStatusBar(this, new View[]{findViewById(R.id.ve_edit_selector_title_bar)});

        folderPath = getIntent().getStringExtra("KEY_FOLDER");
        imagePaths = getIntent().getStringArrayExtra("IMAGE_PATHS");
        mapId = getIntent().getStringExtra("key_map_id");

        findViewById(R.id.ve_edit_back).setOnClickListener(this);
        loadingIcon = findViewById(R.id.ve_edit_default_loading);
        loadingView = findViewById(R.id.ve_edit_loading_view);
        bottomView = findViewById(R.id.ve_edit_bottom_view);
        doneLayout = findViewById(R.id.ve_edit_done_layout);
        container = (FrameLayout) findViewById(R.id.ve_edit_container);
        progressText = findViewById(R.id.ve_loading_progress);
        progressBar = findViewById(R.id.ve_round_progress_bar);
        AppConfig appConfig = AppConfig.INSTANCE;
        // The edit statistic is sent only when an id came with the intent.
        if (mapId != null) {
            StatisticBean.Builder statisticBuilder = StatisticBuilderFactory.newBuilder();
            statisticBuilder.eventId = "edit_f000";
            statisticBuilder.mapId = mapId;
            statisticBuilder.build().sendStatistic();
        }

        // This starts before templateViews and adapter are assigned; it works because
        // onPostExecute runs later on the main thread, after onCreate has returned.
        new LoadTemplateTask().execute(folderPath);
        templateViews = new ArrayList<>();

        RecyclerView thumbs = (RecyclerView) findViewById(R.id.list_thumb);
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                this, LinearLayoutManager.HORIZONTAL, false);
        thumbs.setLayoutManager(layoutManager);
        thumbs.addItemDecoration(new ThumbDecoration());

        adapter = new TemplateAdapter();
        thumbs.setAdapter(adapter);
        adapter.clickListener = new ThumbClickListener(VETemplateEditActivity.this);

        // Initial state: only the spinner shows, until showEditor runs after the template loads.
        loadingIcon.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.GONE);
        doneLayout.setVisibility(View.GONE);
        container.setVisibility(View.GONE);

        loadingView.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void ensureStoragePermission(MediaAsset asset) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 22 is handled in onRequestPermissionsResult, which reads the result but
            // takes no action on it.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 22);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 22) {
            // An empty grantResults array is treated as a denial.
            int result = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
        } else if (requestCode == 21) {
            int result = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
            // The image selector opens only when permission is granted and the template folder
            // holds at least one image.
            if (result == PackageManager.PERMISSION_GRANTED) {
                int count = MediaUtils.getImageCount(folderPath);
                if (count > 0) {
                    VideoTemplateData data = new VideoTemplateData(mapId, folderPath);
                    ImageSelectorActivity.Launcher.start(this, 5, count, data);
                }
            }
        } else {
            // Any other request code goes to the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        stopped = false;
        if (exportDone) {
            VEProcessEffectResult.start(this, outputPath, mapId);
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void onLoadingStatus(LoadingStatus loadingStatus) {

    }

    /**
     * Parses the template folder in the background; an IO or JSON failure yields null, and
     * onPostExecute then returns early, leaving the spinner showing and the editor hidden.
     */
    public class LoadTemplateTask extends AsyncTask<String, Void, TemplateData> {

        @Override
        public TemplateData doInBackground(String... params) {
            try {
                TemplateData templateData = new TemplateData(params[0], VETemplateEditActivity.this);
                return templateData;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(TemplateData templateData) {
            if (templateData == null) {
                return;
            }
            VETemplateEditActivity.this.templateData = templateData;
            adapter.templateData = templateData;
            adapter.notifyDataSetChanged();

            // Groups are read at positions 1 through groupCount inclusive; for example, groupCount
            // 3 adds views for groups 1, 2 and 3, with only group 1 shown.
            for (int i = 1; i <= templateData.groupCount; i++) {
                TemplateView view = new TemplateView(VETemplateEditActivity.this);
                view.setBackgroundColor(Color.BLACK);
                view.setVisibility(i == 1 ? View.VISIBLE : View.GONE);
                view.setAssetGroup(templateData.assetGroups.get(i));

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                // Every view fills the container and they stack, so visibility alone decides which
                // group is on screen.
                params.gravity = Gravity.CENTER;
                templateViews.add(view);
                container.addView(view, params);
            }

            // Put each picked image into the matching template asset
            List<String> paths = Arrays.asList(imagePaths);
            // Each item's asset is cast to MediaAsset; items past the number of chosen images get
            // no image path here.
            for (int i = 0; i < paths.size(); i++) {
                ((MediaAsset) templateData.items.get(i).asset).setImagePath(paths.get(i));
            }

            showEditor();
            // The flag is written before the tip shows, so the tip appears only on the first
            // successful load; HideTipRunnable is posted to run after 6 × 1000 = 6000 ms.
            if (!PrefsStore.getInstance(VETemplateEditActivity.this).prefs.getBoolean("key_ve_edit_toast_tip", false)) {
                PrefsStore.getInstance(VETemplateEditActivity.this).putBoolean("key_ve_edit_toast_tip", true, false);
                View view = ((ViewStub) findViewById(R.id.ve_edit_first_tip_stub)).inflate();
                view.setVisibility(View.VISIBLE);
                handler.postDelayed(new HideTipRunnable(VETemplateEditActivity.this, view), 6 * 1000);
            }
        }
    }


}
