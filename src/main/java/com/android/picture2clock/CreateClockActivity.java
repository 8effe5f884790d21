/*
 * Lets the user pick a picture from the camera or gallery, send it to a rectangle or circle
 * cropper, and choose the clock's shape, face style, hour format and second-hand setting. onCreate
 * binds the views. It then either restores a ClockSettings parsed from the "clockData" JSON extra
 * through loadClockData, or sets up defaults for a new clock. The setup and disable helpers keep
 * the three radio groups consistent: a disabled group loses its listener and its check, and
 * re-enabling it restores the check from styleCheckedId or hourCheckedId. Picked images flow
 * through onActivityResult into openCropper, and the cropper's result updates clockData, filename
 * and the displayed image.
 */
package com.android.picture2clock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.picture2clock.dialog.DialogHelper;
import com.android.picture2clock.model.ClockSettings;
import com.android.picture2clock.util.AdFreePrefs;
import com.android.picture2clock.util.ClockUtils;
import com.android.picture2clock.util.Logger;
import com.android.picture2clock.util.UriUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import hu.ngbs.picture2clock.R;

import java.io.File;

public class CreateClockActivity extends BaseAdActivity {

    private ImageView backButton;
    private ImageView addImagesButton;
    private ImageView settingButton;
    private LinearLayout previewLayout;
    private ImageView clockButton;
    private ImageView deleteButton;
    private TextView titleText;

    private TextView styleTitle, formatTitle, secondHandTitle;

    private RadioButton analogButton;
    private RadioButton digitalButton;
    private RadioButton rectangleButton;
    private RadioButton circleButton;
    private RadioButton retroButton;
    private RadioButton hour12Button;
    private RadioButton hour24Button;

    RadioGroup shapeGroup;
    RadioGroup styleGroup;
    RadioGroup formatGroup;

    /**
     * An ImageView used as a toggle; its drawable is chosen from switchOn and its clickability
     * from the current face style.
     */
    ImageView secondSwitch;

    String tag = this.getClass().getSimpleName();
    /**
     * Set whenever an image is shown, and reset to empty when a cancelled crop finds no saved
     * image.
     */
    String currentImagePath;
    ImageLoader imageLoader;
    /**
     * The picture being worked on: the camera's output target, a gallery pick, or the file the
     * cropper returned. Its path is saved across recreation.
     */
    File imageFile;
    DialogHelper messageHelper = new DialogHelper();
    AlertDialog sourceDialog;
    ClockSettings clockData;
    /**
     * First taken from the launching intent, passed to both croppers, and replaced by any
     * "filename" the cropper returns.
     */
    String filename;
    /**
     * The user's second-hand choice. It survives disableSecondHand, so enableSecondHand can redraw
     * it.
     */
    boolean switchOn = true;

    /**
     * Each listener is given this activity and is attached to its group only while that group is
     * enabled.
     */
    private RadioGroup.OnCheckedChangeListener shapeListener = new ClockShapeCheckListener(this);
    /**
     * Remembered face style; setupStyleButtons checks Analog only when this equals the Analog id,
     * and Digital otherwise.
     */
    int styleCheckedId = R.id.radio_button_Analog;
    private RadioGroup.OnCheckedChangeListener styleListener = new ClockFaceCheckListener(this);
    /**
     * Remembered hour format; setupFormatButtons checks 12-hour only when this equals the 12-hour
     * id, and 24-hour otherwise.
     */
    int hourCheckedId = R.id.radio_button_hr_12;
    private RadioGroup.OnCheckedChangeListener formatListener = new TimeFormatCheckListener(this);
    View.OnClickListener backClickListener = new CreateClockBackClickListener(this);
    View.OnClickListener switchClickListener = new CreateClockSwitchClickListener(this);
    View.OnClickListener addClickListener = new CreateClockUpdateClickListener(this);
    View.OnClickListener previewClickListener = new CreateClockPreviewClickListener(this);

    /**
     * Asks any app handling ACTION_GET_CONTENT for an image; the result comes back to
     * onActivityResult under request code 222.
     */
    final void pickFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivityForResult(intent, 222);
    }

    /**
     * Creates imageFile before launching, so the camera app writes to a known path that the 111
     * branch of onActivityResult then reads.
     */
    final void captureFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, true);
        // create a file to save the image
        imageFile = ClockUtils.createOutputMediaFile(getActivity(), true, ".jpg");
        Uri fileUri = Uri.fromFile(imageFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file name
        startActivityForResult(intent, 111);
    }

    private void initImageLoader() {
        try {
            // ImageLoader is a singleton; a failure here is printed and leaves imageLoader unset.
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the button's image and evicts the file URL from both caches. This way a re-cropped
     * file written to the same path is decoded afresh instead of being served from cache.
     */
    private void showCurrentImage() {
        if (imageFile != null && imageFile.exists()) {
            addImagesButton.setImageBitmap(null);
            addImagesButton.setImageResource(0);
            currentImagePath = imageFile.getAbsolutePath();
            MemoryCacheUtils.removeFromCache("file://" + currentImagePath, imageLoader.getMemoryCache());
            DiskCacheUtils.removeFromCache("file://" + currentImagePath, imageLoader.getDiskCache());
            loadImage("file://" + currentImagePath, addImagesButton);

        } else {
            messageHelper.showToast(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
        }
    }

    private void loadImage(final String url, final ImageView image) {
        Logger.logInfo(tag, "url:" + url);
        MemoryCacheUtils.removeFromCache("file://" + url, imageLoader.getMemoryCache());
        DiskCacheUtils.removeFromCache("file://" + url, imageLoader.getDiskCache());
        imageLoader.displayImage(url, image);
    }

    /**
     * Android may recreate this screen while the camera is open; imageFile is kept so that request
     * 111 still finds the picture.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path is saved; onCreate rebuilds imageFile from the "file" key after loading
        // the clock data.
        if (imageFile != null) {
            outState.putString("file", imageFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is camera, 222 gallery and 333 cropper. Under 666, only an OK result has any effect.
        switch (requestCode) {
            case 111: // capture image
                if (resultCode == Activity.RESULT_OK) {
                    messageHelper.showToast(getActivity(), getString(R.string.picture_saved_to_Camera_folder));

                    // If the camera app ignored EXTRA_OUTPUT or the file is missing, fall back to
                    // the URI it returned, resolved to a filesystem path.
                    if (imageFile == null || !imageFile.exists()) {
                        if (data != null && data.getData() != null) {
                            Uri fileUri = data.getData();
                            Logger.logInfo(tag, "fileUri Temp : " + fileUri.getPath());
                            String path = UriUtils.getPathFromUri(getActivity(), fileUri);
                            imageFile = new File(path);
                        }
                    }
                    // The captured file is handed to ClockUtils.scanBackupFile before it is
                    // cropped.
                    ClockUtils.scanBackupFile(getActivity(), imageFile);

                    Logger.logInfo(tag, "fileUri : " + imageFile.getAbsolutePath());
                    // A successful capture goes straight to the cropper with isPreview false.
                    openCropper(false);
                }
                break;

            case 222: // select from gallery
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        Uri tmp_fileUri = data.getData();
                        Logger.logInfo(tag, "tmp_fileUri : " + tmp_fileUri.getPath());
                        String path = UriUtils.getPathFromUri(getActivity(), tmp_fileUri);
                        imageFile = new File(path);
                        Logger.logInfo(tag, "fileUri : " + imageFile.getAbsolutePath());
                    }
                    // openCropper runs even when no URI came back; it checks imageFile itself and
                    // shows a toast if the file is absent.
                    openCropper(false);
                }
                break;

            case 333:
                if (resultCode == Activity.RESULT_OK) {
                    // Each cropper extra is optional and only overwrites its own field, so a
                    // result without "file" keeps the current image.
                    if (data != null && data.getExtras().containsKey("Crop_Style_id")) {
                        clockData.cropStyleId = data.getIntExtra("Crop_Style_id", -1);
                    }
                    if (data != null && data.getExtras().containsKey("original_path")) {
                        clockData.originalImagePath = data.getStringExtra("original_path");
                    }
                    if (data != null && data.getExtras().containsKey("filename")) {
                        filename = data.getStringExtra("filename");
                    }
                    if (data != null && data.getExtras().containsKey("file")) {
                        imageFile = new File(data.getStringExtra("file"));
                        showCurrentImage();
                    }
                    // isPreview is the value openCropper sent; when true, the preview layout is
                    // clicked as if the user tapped it.
                    if (data != null && data.getExtras().containsKey("isPreview")) {
                        boolean isPreview = data.getBooleanExtra("isPreview", false);
                        if (isPreview) {
                            previewLayout.performClick();
                        }
                    }
                } else {
                    // On cancel, if the working file is still the uncropped original, revert to
                    // the clock's saved cropped image. currentImagePath becomes empty if that file
                    // no longer exists.
                    if (imageFile != null && imageFile.exists() && imageFile.getAbsolutePath().equals(clockData.originalImagePath)) {
                        imageFile = new File(clockData.imagePath);
                        if (imageFile != null && imageFile.exists()) {
                            currentImagePath = imageFile.getAbsolutePath();
                        } else {
                            currentImagePath = "";
                        }
                    }
                }
                break;
            case 666:
                // An OK result is passed up to the caller and the screen closes.
                if (resultCode == Activity.RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    /**
     * Derives the cropper parameters from the current radio checks and launches the circle or
     * rectangle cropper for request 333.
     */
    void openCropper(boolean isPreview) {
        int shapeChecked = shapeGroup.getCheckedRadioButtonId();
        int styleChecked = styleGroup.getCheckedRadioButtonId();
        boolean isRect;
        // 0 opens the rectangle cropper, 1 the circle cropper
        int format;
        if (shapeChecked == R.id.radio_button_Rectangle) {
            isRect = true;
            format = 0;
        } else if (shapeChecked == R.id.radio_button_Circle) {
            isRect = false;
            format = 1;
        } else if (shapeChecked == R.id.radio_button_Retro) {
            // Retro goes to the rectangle cropper (format 0), but with isRect false.
            isRect = false;
            format = 0;
        } else {
            // With no shape checked, the values match Circle.
            isRect = false;
            format = 1;
        }
        // isAnalog is true only when Analog is checked. Retro clears the style group, so it is false
        // there.
        boolean isAnalog = false;
        if (styleChecked == R.id.radio_button_Analog) {
            isAnalog = true;
        } else if (styleChecked == R.id.radio_button_Digital) {
            isAnalog = false;
        }
        // cropId table: Circle with Analog is 1, Rectangle with Analog 2, Circle with Digital 3,
        // Rectangle with Digital 4, and Retro 5 whatever the style. Any other combination, such as
        // Rectangle with no style checked, leaves -1.
        int cropId = -1;
        if (shapeChecked == R.id.radio_button_Rectangle) {
            if (styleChecked == R.id.radio_button_Analog) {
                cropId = 2;
            } else if (styleChecked == R.id.radio_button_Digital) {
                cropId = 4;
            }
        } else if (shapeChecked == R.id.radio_button_Circle) {
            if (styleChecked == R.id.radio_button_Analog) {
                cropId = 1;
            } else if (styleChecked == R.id.radio_button_Digital) {
                cropId = 3;
            }
        } else if (shapeChecked == R.id.radio_button_Retro) {
            cropId = 5;
        }

        if (imageFile != null && imageFile.exists()) {
            // Both croppers receive the same extras, except isRect, which only the rectangle
            // cropper gets.
            if (format != 0) {
                Intent i = new Intent(getActivity(), CropCircleImageActivity.class);
                i.putExtra("file", imageFile.getAbsolutePath());
                i.putExtra("isPreview", isPreview);
                i.putExtra("isAnalog", isAnalog);
                i.putExtra("filename", filename);
                i.putExtra("Crop_Style_id", cropId);
                startActivityForResult(i, 333);
            } else {
                Intent i = new Intent(getActivity(), CropRectImageActivity.class);
                i.putExtra("file", imageFile.getAbsolutePath());
                i.putExtra("isRect", isRect);
                i.putExtra("isPreview", isPreview);
                i.putExtra("filename", filename);
                i.putExtra("isAnalog", isAnalog);
                i.putExtra("Crop_Style_id", cropId);
                startActivityForResult(i, 333);
            }
        } else {
            messageHelper.showToast(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
        }
    }

    void showSourceDialog(final Activity activity) {
        try {
            // Any dialog still showing is dismissed first, so repeated taps leave at most one
            // source dialog.
            if (sourceDialog != null && sourceDialog.isShowing()) {
                sourceDialog.dismiss();
                sourceDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // With setAdapter, CreateClockChoiceDialogListener receives index 0 for the camera
            // item and 1 for the gallery item.
            String[] choice = new String[]{getString(R.string.take_from_camera), getString(R.string.select_from_gallery)};
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.select_dialog_item, choice);
            AlertDialog.Builder builder = new AlertDialog.Builder(ClockUtils.getDialogTheme(activity));
            builder.setTitle(getString(R.string.select_source));
            builder.setAdapter(adapter, new CreateClockChoiceDialogListener(this));
            sourceDialog = builder.create();
            sourceDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps saved values onto the controls. Values other than 1 or 2 (or 3 for clockShape) leave
     * that group as it was.
     */
    public void loadClockData() {
        Logger.logInfo(tag, "DisplayData");
        // The image is loaded only when a saved path exists; an empty path leaves the add button's
        // default image.
        if (clockData.imagePath != null && clockData.imagePath.length() != 0) {
            imageFile = new File(clockData.imagePath);
            showCurrentImage();
        }
        if (clockData.originalImagePath != null && clockData.originalImagePath.length() != 0) {
            Logger.logInfo(tag, "original_img_path:" + clockData.originalImagePath);
            Logger.logInfo(tag, "crop_style_id:" + clockData.cropStyleId);
        }

        // switchOn follows secondHand; the disable and enable calls below keep it.
        if (clockData.secondHand == 1) {
            switchOn = true;
            secondSwitch.setImageResource(R.drawable.switch_off);
        } else {
            switchOn = false;
            secondSwitch.setImageResource(R.drawable.switch_on);
        }
        // hourCheckedId is recorded so that setupFormatButtons applies this choice whenever the
        // group is enabled later.
        if (clockData.hourFormat == 2) {
            hour12Button.setChecked(false);
            hour24Button.setChecked(true);
            hourCheckedId = R.id.radio_button_hr_24;
        } else if (clockData.hourFormat == 1) {
            hour12Button.setChecked(true);
            hour24Button.setChecked(false);
            hourCheckedId = R.id.radio_button_hr_12;
        }

        // clockStyle drives the face style: 2 is Digital, 1 is Analog. styleCheckedId is
        // stored because the clockShape branch below re-applies it.
        if (clockData.clockStyle == 2) {
            analogButton.setChecked(false);
            digitalButton.setChecked(true);
            disableSecondHand();
            setupFormatButtons();
            styleCheckedId = R.id.radio_button_Digital;
        } else if (clockData.clockStyle == 1) {
            analogButton.setChecked(true);
            digitalButton.setChecked(false);
            enableSecondHand();
            disableFormatButtons();
            styleCheckedId = R.id.radio_button_Analog;
        }
        // clockShape 3 is Retro (style off, format on), 2 is Circle, 1 is Rectangle.
        if (clockData.clockShape == 3) {
            rectangleButton.setChecked(false);
            circleButton.setChecked(false);
            retroButton.setChecked(true);
            disableStyleButtons();
            disableSecondHand();
            setupFormatButtons();
        } else if (clockData.clockShape == 2) {
            rectangleButton.setChecked(false);
            circleButton.setChecked(true);
            retroButton.setChecked(false);
            setupStyleButtons();
            // setupStyleButtons has just checked a button from styleCheckedId, so this reads back
            // the style set above. For example, clockShape 2 with clockStyle 2 checks Circle and
            // Digital, disables the second hand and enables the format buttons.
            int styleChecked = styleGroup.getCheckedRadioButtonId();
            if (styleChecked == R.id.radio_button_Analog) {
                disableFormatButtons();
                enableSecondHand();
            } else if (styleChecked == R.id.radio_button_Digital) {
                disableSecondHand();
                setupFormatButtons();
            }
        } else if (clockData.clockShape == 1) {
            rectangleButton.setChecked(true);
            circleButton.setChecked(false);
            retroButton.setChecked(false);
            setupStyleButtons();
            int styleChecked = styleGroup.getCheckedRadioButtonId();
            if (styleChecked == R.id.radio_button_Analog) {
                disableFormatButtons();
                enableSecondHand();
            } else if (styleChecked == R.id.radio_button_Digital) {
                disableSecondHand();
                setupFormatButtons();
            }
        }
        // Shape buttons are re-enabled and get their listener last, so the shape checks made above
        // run without shapeListener attached.
        setupShapeButtons();
    }

    /**
     * Puts the three shape buttons in their enabled colour and state and attaches shapeListener;
     * it does not change which shape is checked.
     */
    public void setupShapeButtons() {
        rectangleButton.setTextColor(getResources().getColor(R.color.bg_radio_text_color));
        circleButton.setTextColor(getResources().getColor(R.color.bg_radio_text_color));
        retroButton.setTextColor(getResources().getColor(R.color.bg_radio_text_color));
        rectangleButton.setEnabled(true);
        circleButton.setEnabled(true);
        retroButton.setEnabled(true);
        shapeGroup.setOnCheckedChangeListener(shapeListener);
    }

    public void setupStyleButtons() {
        analogButton.setTextColor(getResources().getColor(R.color.bg_radio_text_color));
        digitalButton.setTextColor(getResources().getColor(R.color.bg_radio_text_color));
        styleTitle.setTextColor(getResources().getColor(R.color.txt_heding_blue));
        analogButton.setEnabled(true);
        digitalButton.setEnabled(true);
        // The listener is attached before the check is applied, so styleListener sees the check if
        // it changes the group's selection.
        styleGroup.setOnCheckedChangeListener(styleListener);
        if (styleCheckedId == R.id.radio_button_Analog) {
            analogButton.setChecked(true);
        } else {
            digitalButton.setChecked(true);
        }
    }

    public void disableStyleButtons() {
        // Detaching first keeps clearCheck from reaching styleListener. styleCheckedId is left
        // untouched, so setupStyleButtons can restore the previous choice.
        styleGroup.setOnCheckedChangeListener(null);
        analogButton.setTextColor(getResources().getColor(R.color.bg_radio_text_color_disiable));
        digitalButton.setTextColor(getResources().getColor(R.color.bg_radio_text_color_disiable));
        styleTitle.setTextColor(getResources().getColor(R.color.bg_radio_text_color_disiable));
        analogButton.setEnabled(false);
        digitalButton.setEnabled(false);
        styleGroup.clearCheck();
    }

    public void setupFormatButtons() {
        hour12Button.setTextColor(getResources().getColor(R.color.bg_radio_text_color));
        hour24Button.setTextColor(getResources().getColor(R.color.bg_radio_text_color));
        formatTitle.setTextColor(getResources().getColor(R.color.txt_heding_blue));
        hour12Button.setEnabled(true);
        hour24Button.setEnabled(true);
        // As with the style group, the listener is attached before hourCheckedId is applied.
        formatGroup.setOnCheckedChangeListener(formatListener);
        if (hourCheckedId == R.id.radio_button_hr_12) {
            hour12Button.setChecked(true);
        } else {
            hour24Button.setChecked(true);
        }
    }

    public void disableFormatButtons() {
        // The listener is removed before clearCheck, and hourCheckedId is kept, so re-enabling
        // brings back the last hour format.
        formatGroup.setOnCheckedChangeListener(null);
        hour12Button.setTextColor(getResources().getColor(R.color.bg_radio_text_color_disiable));
        hour24Button.setTextColor(getResources().getColor(R.color.bg_radio_text_color_disiable));
        formatTitle.setTextColor(getResources().getColor(R.color.bg_radio_text_color_disiable));
        hour12Button.setEnabled(false);
        hour24Button.setEnabled(false);
        formatGroup.clearCheck();
    }

    /**
     * Redraws the switch from switchOn, which disableSecondHand never changes, so the user's last
     * setting returns when the switch is re-enabled.
     */
    public void enableSecondHand() {
        secondSwitch.setClickable(true);
        secondSwitch.setEnabled(true);
        secondHandTitle.setTextColor(getResources().getColor(R.color.txt_heding_blue));
        if (switchOn) {
            switchOn = true;
            secondSwitch.setImageResource(R.drawable.switch_off);
        } else {
            switchOn = false;
            secondSwitch.setImageResource(R.drawable.switch_on);
        }
    }

    public void disableSecondHand() {
        secondSwitch.setClickable(false);
        secondSwitch.setEnabled(false);
        // The disabled drawable replaces whichever on or off image was showing until
        // enableSecondHand redraws it.
        secondSwitch.setImageResource(R.drawable.switch_off_disable);
        secondHandTitle.setTextColor(getResources().getColor(R.color.bg_radio_text_color_disiable));
    }

    public void updateAdCounter() {
        // Counts one event; the interstitial loads only when checkAndResetAdCounter returns true.
        ClockUtils.incrementAdCounter(getActivity());
        if (ClockUtils.checkAndResetAdCounter(getActivity()))
            loadInterstitialAd();
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK to the caller before finishing.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle args) {
        super.onCreate(args);
        // The title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_create_clock);
        initImageLoader();

        //init clock titile icons
        {
            titleText = (TextView) findViewById(R.id.txt_nav_title);
            clockButton = (ImageView) findViewById(R.id.img_nav_clock);
            backButton = (ImageView) findViewById(R.id.img_nav_back);
            deleteButton = (ImageView) findViewById(R.id.img_nav_delete);
            settingButton = (ImageView) findViewById(R.id.img_nav_setting);
            clockButton.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            settingButton.setVisibility(View.GONE);
            backButton.setOnClickListener(backClickListener);
        }
        styleTitle = (TextView) findViewById(R.id.txt_style);
        formatTitle = (TextView) findViewById(R.id.txt_clock_formate);
        secondHandTitle = (TextView) findViewById(R.id.txt_clock_second_hand);

        shapeGroup = (RadioGroup) findViewById(R.id.radio_group_shape);
        rectangleButton = (RadioButton) findViewById(R.id.radio_button_Rectangle);
        circleButton = (RadioButton) findViewById(R.id.radio_button_Circle);
        retroButton = (RadioButton) findViewById(R.id.radio_button_Retro);

        styleGroup = (RadioGroup) findViewById(R.id.radio_group_style);
        analogButton = (RadioButton) findViewById(R.id.radio_button_Analog);
        digitalButton = (RadioButton) findViewById(R.id.radio_button_Digital);

        formatGroup = (RadioGroup) findViewById(R.id.radio_group_clock_format);
        hour12Button = (RadioButton) findViewById(R.id.radio_button_hr_12);
        hour24Button = (RadioButton) findViewById(R.id.radio_button_hr_24);

        secondSwitch = (ImageView) findViewById(R.id.img_secon_on_off);
        secondSwitch.setOnClickListener(switchClickListener);

        addImagesButton = (ImageView) findViewById(R.id.btn_add_images);
        addImagesButton.setOnClickListener(addClickListener);

        previewLayout = (LinearLayout) findViewById(R.id.lay_get_preview);
        previewLayout.setOnClickListener(previewClickListener);

        // filename is read before clockData, so both the edit path and the create path pass it to
        // the cropper.
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("filename")) {
            filename = getIntent().getStringExtra("filename");
        }
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("clockData")) {
            // In edit mode, clockData arrives as a JSON string and is parsed with Gson.
            // loadClockData then uses every view bound above.
            String info = (String) intent.getExtras().get("clockData");
            Logger.logInfo(tag, "info:" + info);
            clockData = new Gson().fromJson(info, ClockSettings.class);
            titleText.setText(getString(R.string.Edit_Clock));
            loadClockData();
        } else {
            // A new clock starts with shape and style enabled, Analog checked by default through
            // styleCheckedId, and the format buttons disabled.
            clockData = new ClockSettings();
            titleText.setText(getString(R.string.Create_Clock));
            setupShapeButtons();
            setupStyleButtons();
            disableFormatButtons();
        }

        // Restored after the clock data, so a picture chosen before recreation replaces the one
        // loadClockData set. The image view is not refreshed here.
        if (args != null && args.containsKey("file")) {
            imageFile = new File(args.getString("file"));
        }

        // The ad container is set up only when a network is available and the user is not ad-free.
        if (ClockUtils.isNetworkAvailable(getActivity()) && !AdFreePrefs.isAdFree(getActivity())) {
            setAdContainer(R.id.adLayout);
        }
    }
}
