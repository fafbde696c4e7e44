/*
 * Lets the user rate a store and leave a comment in a dialog sized to 80% of the screen width.
 * onCreateView fills in the user's name, reads "storeID" from the arguments and asks the server
 * for this user's existing rating of the store. The button gets its click behaviour only when that
 * reply reaches onUserPointReceived. With an existing rating, the button updates it by its point
 * ID; without one, it validates the input and sends a first rating and comment. Both status
 * callbacks show a toast and close the dialog.
 */
package com.galtaria.anif.plus.StorePageFragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.galtaria.anif.plus.ApiService.ApiService;
import com.galtaria.anif.plus.ObjectsClasses.CommentPointObject;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefUserData;

public class DialogFragmentSendCommentToStore extends DialogFragment implements ApiService.OnUserPointToStoreReceived, ApiService.OnSendCommentAndPointStatusReceived, ApiService.OnSendCommentStatusReceived {
    private String storeID;
    private TextView tvUserName;
    private RatingBar rbUserPoint;
    private EditText etCmText;
    private Button btnSend;

    public DialogFragmentSendCommentToStore() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_fragment_send_comment_to_store, container, false);

        getDialog().getWindow().requestFeature(STYLE_NO_TITLE);
        rbUserPoint = rootView.findViewById(R.id.rb_give_point_to_store_dialog_send_comment);
        etCmText = rootView.findViewById(R.id.et_comment_text_comment_to_store);
        btnSend = rootView.findViewById(R.id.btn_send_comment_to_store_comment_dialog);
        tvUserName = rootView.findViewById(R.id.tv_user_name_dialog_send_comment);
        // Builds the name as first name, a space, then last name, reading the saved user data once
        // for each part.
        tvUserName.setText(new SharedPrefUserData(getContext()).getUserData().getFirstName() + " " + new SharedPrefUserData(getContext()).getUserData().getLastName());
        // ORing the flag adds underlining and keeps the button's other paint flags.
        btnSend.setPaintFlags(btnSend.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Kept in a field because the first-time send inside the click listener needs it later.
        storeID = getArguments().getString("storeID");
        new ApiService(getContext()).getUserPointToStore(new SharedPrefUserData(getContext()).getUserApiToken(), storeID, this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();

        // The size is set in onResume, once the dialog window exists, so it overrides the default
        // layout each time the dialog is shown.
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int height = getDialog().getWindow().getAttributes().height;

        // Multiplying before dividing keeps precision in integer math. A width of 1079 gives 8632
        // / 10 = 863, whereas dividing first would give 107 * 8 = 856. The height stays as the
        // window already had it.
        window.setLayout((width * 8) / 10, height);

    }

    @Override
    public void onUserPointReceived(final CommentPointObject commentPointObject) {
        // A null object means the user has not rated this store yet.
        if (commentPointObject != null) {
            // The stored score arrives as text and must parse as a float, or parseFloat throws.
            rbUserPoint.setRating(Float.parseFloat(commentPointObject.getPointScore()));
            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String comment = String.valueOf(etCmText.getText());
                    Float pointValue = rbUserPoint.getRating();
                    // This branch runs no checks. The current text, even when empty, and the
                    // rating are sent with the existing point's ID instead of the store ID, and
                    // the result returns through onSendCommentStatusReceived.
                    new ApiService(getContext()).sendCommentOnly(new SharedPrefUserData(getContext()).getUserApiToken(), pointValue, comment, commentPointObject.getPointID(), DialogFragmentSendCommentToStore.this);
                }
            });

        } else {
            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String comment = String.valueOf(etCmText.getText());
                    Float pointValue = rbUserPoint.getRating();
                    // The comment is checked before the rating, so when both are missing only the
                    // comment warning appears.
                    if (etCmText.getText().length() == 0) {
                        Toast.makeText(getContext(), "ابتدا نظر خود را وارد کنید", Toast.LENGTH_SHORT).show();
                        // Shakes the empty field for 1000 ms to point the user to it.
                        YoYo.with(Techniques.Tada).duration(1000).playOn(etCmText);
                    } else if (pointValue == 0f) {
                        Toast.makeText(getContext(), "ابتدا امتیاز مد نظر را وارد کنید", Toast.LENGTH_SHORT).show();
                        YoYo.with(Techniques.Tada).duration(1000).playOn(rbUserPoint);
                    } else {
                        // The result of a first-time send comes back through
                        // onSendCommentAndPointStatusReceived.
                        new ApiService(getContext()).sendPointAndCommentFirstTime(new SharedPrefUserData(getContext()).getUserApiToken(),
                                storeID, comment, pointValue, DialogFragmentSendCommentToStore.this);
                    }

                }
            });
        }
    }

    @Override
    public void onSendCommentAndPointStatusReceived(boolean mode) {
        // true shows the long thank-you toast and false shows the short error toast.
        if (mode) {
            Toast.makeText(getContext(), "از این که نظر خود را با آنیف در میان گذاشتید سپاس گذاریم! \n نظر شما با موفقیت ثبت و پس از تایید نمایش داده خواهد شد.", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getContext(), "خطایی رخ داده است ، لطفا دوباره امتحان کنید.", Toast.LENGTH_SHORT).show();
        }

        // The dialog closes on failure too, so retrying means opening it again.
        DialogFragmentSendCommentToStore.this.dismiss();
    }

    @Override
    public void onSendCommentStatusReceived(boolean mode) {
        // Same handling as the first-time callback, used for the update path.
        if (mode) {
            Toast.makeText(getContext(), "از این که نظر خود را با آنیف در میان گذاشتید سپاس گذاریم! \n نظر شما با موفقیت ثبت و پس از تایید نمایش داده خواهد شد.", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getContext(), "خطایی رخ داده است ، لطفا دوباره امتحان کنید.", Toast.LENGTH_SHORT).show();
        }
        DialogFragmentSendCommentToStore.this.dismiss();
    }

}
