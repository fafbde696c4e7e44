/*
 * Shows a store's rating summary and its list of comments. newInstance stores the store id as a
 * string argument. onCreateView binds the views and sends two independent ApiService requests with
 * this fragment as the callback. The results arrive in onStorePercentagesReceived, which fills the
 * progress bars, labels and rating bar, and in onStoreCommentsReceived, which fills the list or
 * shows the empty-state text. Login state decides whether the send-comment button opens a dialog
 * or is removed from the layout.
 */
package com.galtaria.anif.plus.StorePageFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galtaria.anif.plus.Adapters.ListCommentsAdapter;
import com.galtaria.anif.plus.ApiService.ApiService;
import com.galtaria.anif.plus.ObjectsClasses.CommentObject;
import com.galtaria.anif.plus.ObjectsClasses.StorePercentageObject;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefUserData;

import java.util.ArrayList;
import java.util.List;

public class FragmentStoreComments extends Fragment implements ApiService.OnStorePercentagesReceived, ApiService.OnStoreCommentsReceived {
    private TextView tvShowRankCount;
    private SharedPrefUserData prefUserData;
    private Button btnSendComment;
    private TextView tvShowRank;
    private ProgressBar pbGreen;
    private ProgressBar pbYellow;
    private ProgressBar pbRed;
    private TextView tvPercentageGreen, tvPercentageyellow, tvPercentageRed;
    private RatingBar ratingBar;
    private RecyclerView recyclerView;
    private TextView tvNoComment;

    public FragmentStoreComments() {
    }

    /**
     * The id is turned into a string with ""+storeId, so 12 becomes "12". onCreateView reads it
     * back with getString under the same "storeID" key, so the key and the type must stay in step.
     */
    public static FragmentStoreComments newInstance(int storeId){
        Bundle bundle=new Bundle();
        bundle.putString("storeID",""+storeId);
        FragmentStoreComments fragment=new FragmentStoreComments();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_store_comments, container, false);

         prefUserData = new SharedPrefUserData(getContext());
        btnSendComment = view.findViewById(R.id.btn_send_comment_store_page);
        ratingBar = view.findViewById(R.id.rb_store_comments_store_page);
        // The bar stays touchable only until the summary arrives. onStorePercentagesReceived then
        // switches it to indicator-only.
        ratingBar.setIsIndicator(false);
        pbGreen = view.findViewById(R.id.pb_comments_green);
        pbYellow = view.findViewById(R.id.pb_comments_yellow);
        pbRed = view.findViewById(R.id.pb_comments_red);
        tvShowRankCount = view.findViewById(R.id.tv_show_all_rankings_store_page);
        tvPercentageGreen = view.findViewById(R.id.tv_show_percentage_green);
        tvPercentageyellow = view.findViewById(R.id.tv_show_percentage_yellow);
        tvPercentageRed = view.findViewById(R.id.tv_show_percentage_red);
        tvShowRank = view.findViewById(R.id.tv_ranking_comment_store_page);
        tvNoComment = view.findViewById(R.id.tv_no_comments_yet_store_comment);
        recyclerView = view.findViewById(R.id.rv_comments_store_page);


        // Declared final because the click listener below captures it and forwards it to the
        // dialog.
        final String  storeID =getArguments().getString("storeID");


        // Each request uses its own ApiService instance. The two answers come back through
        // separate callbacks, and the code does not rely on which arrives first.
        new ApiService(getContext()).getStoreComments(storeID, this);

        new ApiService(getContext()).getStorePointsPercentage(storeID, this);


        // Only logged-in users get a working button. Otherwise the button is set to GONE, so it
        // also takes no space in the layout.
        if (prefUserData.getIsLogin()) {
            btnSendComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogFragmentSendCommentToStore dialogSendComment = new DialogFragmentSendCommentToStore();

                    // bundle store id for send comment to store method
                    Bundle bundle = new Bundle();
                    // The dialog reads the id under the same "storeID" key.
                    bundle.putString("storeID", storeID);
                    dialogSendComment.setArguments(bundle);
                    //show send comment dialog
                    dialogSendComment.show(FragmentStoreComments.this.getChildFragmentManager(), "Send Comment");

                }
            });
        } else {
            btnSendComment.setVisibility(View.GONE);
        }
        return view;
    }


    @Override
    public void onStorePercentagesReceived(StorePercentageObject object) {
        // The int casts drop any fraction, so 66.7 shows as 66 on both the bar and its label
        // below.
        pbGreen.setProgress((int) object.getGood());
        pbYellow.setProgress((int) object.getMedium());
        pbRed.setProgress((int) object.getWeak());

        tvShowRankCount.setText("از مجموع "+object.getPointsCount()+" امتیاز");

        // The rank comes back as a string and is parsed here. A non-numeric value would throw
        // NumberFormatException before the labels below are set. The same string is shown unparsed
        // further down.
        ratingBar.setRating(Float.parseFloat(object.getRank()));
        ratingBar.setNumStars(5);
        // From here on the bar only displays the store's average and no longer accepts input.
        ratingBar.setIsIndicator(true);

        tvPercentageGreen.setText((int) object.getGood() + "%");
        tvPercentageyellow.setText((int) object.getMedium() + "%");
        tvPercentageRed.setText((int) object.getWeak() + "%");

        tvShowRank.setText(object.getRank());
    }

    @Override
    public void onStoreCommentsReceived(List<CommentObject> commentObjects) {
        // if store have comment  set in reclycler view else show no comment text view.
        if (commentObjects.size() > 0) {
            //set comment packets to Adapter
            ListCommentsAdapter listCommentsAdapter = new ListCommentsAdapter(getContext(), commentObjects);
            //set adapter
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(listCommentsAdapter);

        } else {
            recyclerView.setVisibility(View.GONE);
            tvNoComment.setVisibility(View.VISIBLE);
        }

    }

    public List<CommentObject> generateFakeComments() {

        List<CommentObject> commentObjects = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            CommentObject commentObject = new CommentObject();
            commentObject.setDate("1397/1/6");
            commentObject.setCmUserID("Sample User");
            commentObject.setCmText("لورم ایپسوم متن ساختگی با تولید سادگی نامفهوم از صنعت چاپ، و با استفاده از طراحان گرافیک است، چاپگرها و متون بلکه روزنامه و مجله در ستون و سطرآنچنان که لازم است، و برای شرایط فعلی تکنولوژی مورد نیاز، و کاربردهای متنوع با هدف بهبود ابزارهای کاربردی می باشد.");
            commentObjects.add(commentObject);
        }
        return commentObjects;
    }
}
