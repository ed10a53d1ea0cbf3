/*
 * Builds one intro slide from arguments set by newInstance and, through the SlidePolicy callbacks,
 * decides whether the user may move past it. onCreate copies the arguments into fields and
 * captures the context and activity, which onCreateView then uses to fill in the title,
 * description, image and button. The permission argument selects the behaviour: "agreement" gates
 * the slide on a flag in a private preferences file, and "enable_accessibility" gates it on the
 * accessibility service being on. Any other value, or null, never blocks. onResume repeats the
 * check each time the slide returns, so coming back from system settings or the agreement dialog
 * updates the host activity's buttons.
 */
package app.remap.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.device.AccessibilityUtils;

import com.github.appintro.SlidePolicy;
import com.velterix.button.remapper.R;
import com.velterix.buttonremapper.AppIntroActivity;

import toast.ToastHelper;

public class AppIntroSlideFragment extends Fragment implements SlidePolicy {
    /**
     * Both are captured in onCreate; isAccessibilityEnabled reads context, so it must not run
     * before onCreate.
     */
    private Context context;
    private Activity activity;

    private int layoutResId;
    private String title;
    private String description;
    private int imageResId;
    private String buttonText;
    private String permission;

    public AppIntroSlideFragment() {
    }

    /**
     * Returns false without an activity; otherwise it reads the flag, which defaults to false when
     * it was never stored.
     */
    private boolean isAgreementAccepted() {
        if (activity == null) {
            return false;
        }

        SharedPreferences sharedPreferences = activity.getSharedPreferences("accessibility_agreement", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("key_accessibility_agreed", false);
    }

    private boolean isAccessibilityEnabled() {
        return AccessibilityUtils.isServiceEnabledInSettings(context.getApplicationContext(), getString(R.string.app_service_id));
    }

    /**
     * Shows a prompt first, then tries the settings app's installed-services screen by explicit
     * component. If no activity handles it, the general accessibility settings action is used
     * instead, and a failure there is only logged.
     */
    private void openAccessibilityServiceSettings() {
        ToastHelper.makeText(context, R.string.prompt_accessibility_service, Toast.LENGTH_LONG).show();
        try {
            Intent intent = new Intent();

            ComponentName componentName = new ComponentName("com.android.settings", "com.android.settings.Settings$AccessibilityInstalledServiceActivity");
            intent.setComponent(componentName);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openAccessibilitySettingsFallback();
        }
    }

    private void openAccessibilitySettingsFallback() {
        try {
            Intent intent = new Intent();

            intent.setAction(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The keys written here are the same ones onCreate reads back; a null string is stored as null
     * and leaves the matching field null.
     */
    public static AppIntroSlideFragment newInstance(
            int layoutResId,
            String title,
            String description,
            int imageResId,
            String buttonText,
            String permission) {
        AppIntroSlideFragment slide = new AppIntroSlideFragment();

        Bundle args = new Bundle();
        args.putInt("layoutResId", layoutResId);
        args.putString("title", title);
        args.putString("description", description);
        args.putInt("imageResId", imageResId);
        args.putString("buttonText", buttonText);
        args.putString("permission", permission);
        slide.setArguments(args);

        return slide;
    }

    /**
     * The host must be an AppIntroActivity for these casts to work. An accepted agreement unlocks
     * the next button; otherwise the agreement dialog is shown again on every resume until it is
     * accepted.
     */
    private void navigateAgreement() {
        if (activity == null) {
            return;
        }

        if (isAgreementAccepted()) {
            ((AppIntroActivity) activity).enableNextButton();
        } else {
            ((AppIntroActivity) activity).showAgreementDialog();
        }
    }

    /**
     * Does nothing while the service is off. Once it is on, the button is disabled and shows the
     * done text, and the host's done button is enabled.
     */
    private void updateAccessibilityButton() {
        if (isAccessibilityEnabled()) {
            View view = getView();
            if (view != null) {
                Button btView = view.findViewById(R.id.button);
                btView.setEnabled(false);
                btView.setText(R.string.app_intro_setting_done);
            }

            if (activity != null) {
                ((AppIntroActivity) activity).enableDoneButton();
            }
        }
    }

    @Override
    public boolean isPolicyRespected() {
        // Only the two known permission values can block; for example, a slide created with null
        // or "other" passes straight through.
        if (permission != null) {
            if (permission.equals("agreement")) {
                return isAgreementAccepted();
            } else if (permission.equals("enable_accessibility")) {
                return isAccessibilityEnabled();
            }
        }

        // If there's no permission just return true so that the user can keep swiping
        return true;
    }

    @Override
    public void onUserIllegallyRequestedNextPage() {
        // Do nothing
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.context = getContext();
        this.activity = getActivity();

        if (getArguments() != null) {
            // A missing key leaves the field at its default: 0 for resource ids and null for
            // strings.
            if (getArguments().containsKey("layoutResId")) {
                layoutResId = getArguments().getInt("layoutResId");
            }
            if (getArguments().containsKey("title")) {
                title = getArguments().getString("title");
            }
            if (getArguments().containsKey("description")) {
                description = getArguments().getString("description");
            }
            if (getArguments().containsKey("imageResId")) {
                imageResId = getArguments().getInt("imageResId");
            }
            if (getArguments().containsKey("buttonText")) {
                buttonText = getArguments().getString("buttonText");
            }
            if (getArguments().containsKey("permission")) {
                permission = getArguments().getString("permission");
            }
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(layoutResId, container, false);

        TextView txTitle = view.findViewById(R.id.title);
        txTitle.setText(title);

        TextView txDescription = view.findViewById(R.id.description);
        txDescription.setText(description);

        ImageView ivImage = view.findViewById(R.id.image);
        ivImage.setImageResource(imageResId);

        Button btAction = view.findViewById(R.id.button);
        // Without button text, the button is hidden. With it, the accessibility slide replaces the
        // text with a goto or done label, chosen by the service state at creation time. Only the
        // accessibility slide gets a click handler; other slides show their text with no action.
        if (buttonText != null) {
            btAction.setText(buttonText);
            if (permission != null && permission.equals("enable_accessibility")) {
                if (!isAccessibilityEnabled()) {
                    btAction.setText(R.string.app_intro_setting_goto);
                } else {
                    btAction.setEnabled(false);
                    btAction.setText(R.string.app_intro_setting_done);
                }

                btAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openAccessibilityServiceSettings();
                    }
                });
            }
        } else {
            btAction.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rechecked on every resume because the state can change while the user is in the settings
        // app or the dialog.
        if (permission != null) {
            if (permission.equals("agreement")) {
                navigateAgreement();
            } else if (permission.equals("enable_accessibility")) {
                updateAccessibilityButton();
            }
        }
    }
}
