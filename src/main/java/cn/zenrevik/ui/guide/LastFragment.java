/*
 * Shows the final guide image full-screen and leaves the guide for MainActivity on the first drag
 * or finger lift, or at once if the image cannot be decoded for lack of memory. jumpToMainActivity
 * checks and sets mJump through synchronized accessors, so a single fragment instance starts
 * MainActivity and finishes its host at most once, even though a drag delivers many MOVE events.
 * The argument key and the bitmap decoding come from NormalFragment.
 */
package cn.zenrevik.ui.guide;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zenrevik.live.activities.MainActivity;

public class LastFragment extends Fragment implements View.OnTouchListener {
    private int     mImageId;
    /**
     * Set when the jump begins and never reset, so every later touch on this instance does
     * nothing.
     */
    private volatile boolean mJump;

    private synchronized boolean getJump() {
        return mJump;
    }

    private void jumpToMainActivity() {
        // Without this guard each ACTION_MOVE in one drag would start another MainActivity.
        if (!getJump()) {
            setJump(true);
            Intent intent = new Intent(this.getActivity(), MainActivity.class);
            startActivity(intent);
            // Finishing the host removes the guide, so pressing back from MainActivity does not
            // return to it.
            getActivity().finish();
        }

    }

    public static LastFragment newInstance(int imageId) {
        LastFragment fragment = new LastFragment();
        // The id is kept both in the field and in the arguments, because only the arguments
        // survive when the system recreates the fragment.
        fragment.mImageId = imageId;
        Bundle args = new Bundle();
        args.putInt(NormalFragment.ARG_IMAGE_ID, imageId);
        fragment.setArguments(args);
        return fragment;
    }

    private synchronized void setJump(boolean jump) {
        this.mJump = jump;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (getArguments() != null) {
            // A missing key keeps the current mImageId.
            mImageId = getArguments().getInt(NormalFragment.ARG_IMAGE_ID, mImageId);
        }
        ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnTouchListener(this);
        try {
            Bitmap bitmap = NormalFragment.decodeBitmapByResolution(getResources(), mImageId);
            imageView.setImageBitmap(bitmap);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // With no bitmap the last page would be blank, so the guide is skipped.
            jumpToMainActivity();
        }
        return imageView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            break;
        case MotionEvent.ACTION_MOVE:
            jumpToMainActivity();
            break;
        case MotionEvent.ACTION_UP:
            jumpToMainActivity();
            break;
        default:
            break;
        }
        // Returning true consumes every event, including DOWN, which keeps MOVE and UP for the
        // same gesture coming to this view.
        return true;
    }
}
