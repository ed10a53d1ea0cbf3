package com.velterix.buttonremapper;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.appintro.SlidePolicy;
import com.velterix.button.remapper.R;

import app.remap.ui.AppIntroSlideFragment;

/**
 * Onboarding, opened by MainActivity while the accessibility service is off: an introduction, the
 * agreement to the accessibility disclosure and the service settings. A slide whose SlidePolicy
 * is not respected cannot be left forward, neither by the next button nor by a swipe; done on the
 * last slide finishes.
 */
public class AppIntroActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private Button nextButton;
    private Button doneButton;
    private AlertDialog dialog;
    /**
     * The slides the pager shows, by position; after a re-creation these are the restored ones.
     */
    private final SlidePolicy[] slides = new SlidePolicy[3];
    private int currentPosition;

    /**
     * A slide not created yet has no policy to check. A refusal is reported to the slide.
     */
    private boolean canLeave(int position) {
        SlidePolicy slide = slides[position];
        if (slide == null || slide.isPolicyRespected()) {
            return true;
        }
        slide.onUserIllegallyRequestedNextPage();
        return false;
    }

    private void updateButtons(int position) {
        boolean last = position == slides.length - 1;
        nextButton.setVisibility(last ? View.GONE : View.VISIBLE);
        doneButton.setVisibility(last ? View.VISIBLE : View.GONE);
    }

    /**
     * Called by the agreement slide once the agreement is accepted.
     */
    public void enableNextButton() {
        nextButton.setEnabled(true);
    }

    /**
     * Called by the accessibility slide once the service is enabled; done stays disabled until
     * then.
     */
    public void enableDoneButton() {
        doneButton.setEnabled(true);
    }

    /**
     * Accepting stores the agreement the agreement slide reads; declining goes back a slide.
     */
    public void showAgreementDialog() {
        // The slide asks on every resume, so a dialog still showing is not stacked again.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        nextButton.setEnabled(false);
        dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.app_intro_agreement_title)
                .setMessage(R.string.app_intro_agreement_message)
                .setCancelable(false)
                .setPositiveButton(R.string.app_intro_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        getSharedPreferences("accessibility_agreement", MODE_PRIVATE).edit()
                                .putBoolean("key_accessibility_agreed", true)
                                .apply();
                        enableNextButton();
                    }
                })
                .setNegativeButton(R.string.app_intro_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        enableNextButton();
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                    }
                })
                .create();
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_intro);

        viewPager = findViewById(R.id.viewpager);
        nextButton = findViewById(R.id.button_next);
        doneButton = findViewById(R.id.button_done);

        // Only the shown slide is resumed, so the agreement dialog waits for its own slide.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return slides.length;
            }

            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return AppIntroSlideFragment.newInstance(R.layout.app_intro_slide,
                                getString(R.string.app_intro_welcome_title),
                                getString(R.string.app_intro_welcome_description),
                                R.drawable.app_intro_welcome, null, null);
                    case 1:
                        return AppIntroSlideFragment.newInstance(R.layout.app_intro_slide,
                                getString(R.string.app_intro_agreement_title),
                                getString(R.string.app_intro_agreement_description),
                                R.drawable.app_intro_agreement, null, "agreement");
                    default:
                        return AppIntroSlideFragment.newInstance(R.layout.app_intro_slide,
                                getString(R.string.app_intro_accessibility_title),
                                getString(R.string.app_intro_accessibility_description),
                                R.drawable.app_intro_accessibility,
                                getString(R.string.app_intro_setting_goto), "enable_accessibility");
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object slide = super.instantiateItem(container, position);
                slides[position] = (SlidePolicy) slide;
                return slide;
            }
        });
        // Swipes and the next button both land here; a forward move off a blocking slide is
        // turned back.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position > currentPosition && !canLeave(currentPosition)) {
                    viewPager.setCurrentItem(currentPosition);
                    return;
                }
                currentPosition = position;
                updateButtons(position);
            }
        });
        updateButtons(0);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canLeave(viewPager.getCurrentItem())) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
