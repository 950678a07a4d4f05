/*
 * Plays an animated splash screen, then sends the user on. Eleven images slide into place, each
 * with its own TranslateAnimation started on that image. The start offsets are staggered, so the
 * pieces arrive one after another. When the last-starting animation ends, a user who is not
 * remembered is sent to LogIn. A remembered user's stored details are handed to GetUserDetails
 * instead.
 */
package com.talbevel.rechargeonclick;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.talbevel.rechargeonclick.login.LogIn;
import com.talbevel.rechargeonclick.util.User;

public class SplashScreen extends Activity {

	ImageView img1, img2, img3, img4, img5, img6, img7, img8, img9, img10, img11;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splashscreen);
		final int currentapiVersion = Build.VERSION.SDK_INT;
		// getActionBar() only exists from Honeycomb (API 11). The version check keeps older
		// devices from calling it, and @SuppressLint("NewApi") quiets the lint warning for the
		// guarded call.
		if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().hide();
		}
		img1 = (ImageView) findViewById(R.id.imageView1);
		img2 = (ImageView) findViewById(R.id.imageView2);
		img3 = (ImageView) findViewById(R.id.imageView3);
		img4 = (ImageView) findViewById(R.id.imageView4);
		img5 = (ImageView) findViewById(R.id.imageView5);
		img6 = (ImageView) findViewById(R.id.imageView6);
		img7 = (ImageView) findViewById(R.id.imageView7);
		img8 = (ImageView) findViewById(R.id.imageView8);
		img9 = (ImageView) findViewById(R.id.imageView9);
		img10 = (ImageView) findViewById(R.id.imageView10);
		img11 = (ImageView) findViewById(R.id.imageView13);
		AnimationSet as = new AnimationSet(true);
		as.setFillEnabled(true);
		as.setInterpolator(new LinearInterpolator());

		// The arguments are fromX, toX, fromY, toY as absolute pixel deltas, so the image starts
		// 500 px above its place. getBottom() is read in onCreate, before any layout pass, so it
		// is normally 0 and the image comes to rest at its laid-out position.
		TranslateAnimation ta1 = new TranslateAnimation(0, 0, -500, img1.getBottom()); // Top
		ta1.setDuration(500);
		// Fill-after keeps the image at its end position once the animation stops, instead of
		// snapping back.
		ta1.setFillAfter(true);
		as.addAnimation(ta1);

		// This one moves horizontally: it starts 500 px to the left and moves by getLeft(), which
		// is normally 0 at this point.
		TranslateAnimation ta9 = new TranslateAnimation(-500, img9.getLeft(), 0, 0); // Left
		ta9.setDuration(500);
		ta9.setStartOffset(300);
		ta9.setFillAfter(true);
		as.addAnimation(ta9);

		TranslateAnimation ta2 = new TranslateAnimation(0, 0, -500, img2.getBottom()); // Top
		ta2.setDuration(500);
		ta2.setStartOffset(300);
		ta2.setFillAfter(true);
		as.addAnimation(ta2);

		TranslateAnimation ta3 = new TranslateAnimation(0, 0, -500, img3.getBottom());
		ta3.setDuration(500);
		ta3.setFillAfter(true);
		ta3.setStartOffset(500);
		as.addAnimation(ta3);

		TranslateAnimation ta4 = new TranslateAnimation(0, 0, -500, img4.getBottom());
		ta4.setDuration(500);
		ta4.setFillAfter(true);
		ta4.setStartOffset(700);
		as.addAnimation(ta4);

		TranslateAnimation ta5 = new TranslateAnimation(0, 0, -500, img5.getBottom());
		ta5.setDuration(500);
		ta5.setFillAfter(true);
		ta5.setStartOffset(900);
		as.addAnimation(ta5);

		TranslateAnimation ta6 = new TranslateAnimation(0, 0, -500, img6.getBottom());
		ta6.setDuration(500);
		ta6.setFillAfter(true);
		ta6.setStartOffset(1100);
		as.addAnimation(ta6);

		TranslateAnimation ta7 = new TranslateAnimation(0, 0, -500, img7.getBottom());
		ta7.setDuration(500);
		ta7.setFillAfter(true);
		ta7.setStartOffset(1200);
		as.addAnimation(ta7);

		TranslateAnimation ta8 = new TranslateAnimation(0, 0, -500, img8.getBottom());
		ta8.setDuration(500);
		ta8.setFillAfter(true);
		ta8.setStartOffset(1300);
		as.addAnimation(ta8);

		// The last two images come in from 1500 px to the right, so they enter from the opposite
		// side to the left-hand image.
		TranslateAnimation ta10 = new TranslateAnimation(1500, img10.getLeft(), 0, 0);
		ta10.setDuration(500);
		ta10.setFillAfter(true);
		ta10.setStartOffset(1400);
		as.addAnimation(ta10);

		TranslateAnimation ta11 = new TranslateAnimation(1500, img11.getLeft(), 0, 0);
		ta11.setDuration(500);
		ta11.setFillAfter(true);
		ta11.setStartOffset(1500);
		as.addAnimation(ta11);

		// Each animation runs on its own view; its start offset alone sets when it begins. Offsets
		// run from 0 to 1500 ms, and every animation lasts 500 ms.
		img1.startAnimation(ta1);
		img9.startAnimation(ta9);
		img2.startAnimation(ta2);
		img3.startAnimation(ta3);
		img4.startAnimation(ta4);
		img5.startAnimation(ta5);
		img6.startAnimation(ta6);
		img7.startAnimation(ta7);
		img8.startAnimation(ta8);
		img10.startAnimation(ta10);
		img11.startAnimation(ta11);

		// The listener goes on ta11 because it starts last (1500 ms) and ends at 2000 ms. The
		// next-latest, ta10, ends at 1900 ms, so every image is in place before routing happens.
		ta11.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// finish() follows the LogIn start so Back does not return to the splash screen.
				boolean isAvail = User.IsUserRemember(SplashScreen.this);
				if (!isAvail) {
					Intent intentMain = new Intent(SplashScreen.this, LogIn.class);
					startActivity(intentMain);
					finish();
				} else {
					// A remembered user gets the server's current services and balance first;
					// GetUserDetails then opens MainActivity and finishes the splash itself.
					String[] userInfo = User.getUserDetail(SplashScreen.this);
					new GetUserDetails(SplashScreen.this, userInfo[0], userInfo[1]).execute();
				}
			}
		});
	}

}
