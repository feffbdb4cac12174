/*
 * Lets the user attach photos to an expense before passing it to the next creation step. onCreate
 * takes the expense and its activity from the arguments or the saved state, and copies the
 * expense's current images into a working list. The add button opens a picker. onActivityResult
 * writes the chosen bitmap as a JPEG into the cache and appends it to two parallel lists, one of
 * paths and one of URIs. The grid shows existing images first and new local ones after them, and
 * each cell's cross removes its image. Finish enforces a total of five and then hands the expense
 * and the new paths to the host's listener.
 */
package com.ixbenix.android.splitify.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.interfaces.CreateExpenseListener;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.Expense;
import com.ixbenix.android.splitify.models.Image;
import com.ixbenix.android.splitify.utils.ImagePicker;
import com.ixbenix.android.splitify.utils.SplitifyImageHelper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.realm.RealmList;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;

import org.parceler.Parcels;

public class ExpenseAddImagesFragment extends SplitifyBaseFragment {

    /**
     * Restored in onCreate from the arguments or saved state, and written back in
     * onSaveInstanceState.
     */
    private Expense mExpense;
    private Activity mActivity;

    private RecyclerView mRecyclerView;
    private ImagesAdapter mAdapter;

    private Button mAddImageButton;

    /**
     * Timestamp that forms part of the capture file name. It is kept across the picker round trip
     * and saved state so both ends use the same name, and cleared after a successful add so the
     * next pick gets a fresh name.
     */
    private Date mTempImageDate;
    /**
     * Parallel to mLocalImagesUri: the same index in both lists refers to the same cached file.
     * The path form is passed on in createExpense, and the URI form is what Picasso loads.
     */
    private ArrayList<String> mLocalImagesPath;
    private ArrayList<String> mLocalImagesUri;
    /**
     * Working copy of the expense's images. Cross clicks remove from this list, and the expense
     * only takes it over in createExpense.
     */
    private RealmList<Image> mExistingImages;

    private CreateExpenseListener mCreateExpenseListener;

    private static final String TAG = "ExpenseAddImageFragment";
    private static final int REQUEST_IMAGE = 0;

    private static final String ARGS_ACTIVITY = "com.ixbenix.splitify.args_activity";
    private static final String ARGS_EXPENSE = "com.ixbenix.splitify.args_expense";
    private static final String ARGS_IMAGES_PATH = "com.ixbenix.splitify.args_images_path";
    private static final String ARGS_IMAGES_STRING = "com.ixbenix.splitify.args_images_string";
    private static final String ARGS_TEMP_IMAGE_DATE = "com.ixbenix.splitify.args_temp_image_date";

    /**
     * Wraps both models with Parceler under the keys that onCreate unwraps on first creation.
     */
    public static ExpenseAddImagesFragment newInstance(Activity activity, Expense expense) {

        Bundle args = new Bundle();
        args.putParcelable(ARGS_EXPENSE, Parcels.wrap(expense));
        args.putParcelable(ARGS_ACTIVITY, Parcels.wrap(activity));

        ExpenseAddImagesFragment fragment = new ExpenseAddImagesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Recreation path: the lists and expense come from onSaveInstanceState, and the temp date
        // is read only if one was stored.
        if (savedInstanceState != null) {
            Log.i(TAG, "Saved Instance state is not null");
            mActivity = Parcels.unwrap(savedInstanceState.getParcelable(ARGS_ACTIVITY));
            mExpense = Parcels.unwrap(savedInstanceState.getParcelable(ARGS_EXPENSE));

            mLocalImagesPath = savedInstanceState.getStringArrayList(ARGS_IMAGES_PATH);

            mLocalImagesUri = savedInstanceState.getStringArrayList(ARGS_IMAGES_STRING);

            if (savedInstanceState.containsKey(ARGS_TEMP_IMAGE_DATE)) {
                mTempImageDate = new Date(savedInstanceState.getLong(ARGS_TEMP_IMAGE_DATE));
            }

        } else {
            Log.i(TAG, "Saved Instance state is null");
            // First creation relies on the arguments set by newInstance.
            mActivity = Parcels.unwrap(getArguments().getParcelable(ARGS_ACTIVITY));
            mExpense = Parcels.unwrap(getArguments().getParcelable(ARGS_EXPENSE));
            Log.i(TAG, mExpense.toString());

            mLocalImagesPath = new ArrayList<>();
            mLocalImagesUri = new ArrayList<>();
        }
        // A separate list is built so that clearing the expense's own image list in createExpense
        // does not also empty this copy.
        mExistingImages = new RealmList<>();
        if (mExpense.getImages() != null){
            mExistingImages.addAll(mExpense.getImages());
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_add_image, container, false);
        mAddImageButton = (Button) view.findViewById(R.id.add_image_button);
        mAddImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File output;
                // Any leftover cache file with the upcoming name is removed before the picker
                // opens. Both currentFileName calls here return the same name, because the first
                // call fixes mTempImageDate.
                File root = getActivity().getCacheDir();
                File imagesPath = new File(root, "attachments");
                imagesPath.mkdirs();
                output = new File(imagesPath, currentFileName());
                if (output.exists()) {
                    output.delete();
                }

                Intent intent = ImagePicker.getPickImageIntent(getActivity(), currentFileName());
                startActivityForResult(intent, REQUEST_IMAGE);
            }
        });

        mAdapter = new ImagesAdapter();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.images_recycler_view);
        // Three-column grid of thumbnails.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle("Add Images");
        updateViews();
    }

    public void updateViews() {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_finish, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        switch (itemId) {
            case R.id.finish_button:
                // The limit covers existing plus newly added images. For example, 3 existing and 2
                // new give 5 and proceed, while 3 and 3 give 6 and show the alert. It is checked
                // only here, not when an image is added.
                if (getExpenseImagesSize() + mLocalImagesUri.size() <= 5) {
                    createExpense();
                } else {
                    showAlertDialog("Max 5 Images allowed", null, true);
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled pick returns early and leaves mTempImageDate set, so the next pick reuses
        // the same name.
        if (resultCode != android.app.Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_IMAGE) {
            // currentFileName yields the name used when the picker was launched, since
            // mTempImageDate was set then and survives recreation through the saved state.
            Bitmap bitmap = ImagePicker.getImageFromResult(getActivity(), resultCode, data, currentFileName());
            if (bitmap != null) {
                File root = getActivity().getCacheDir();
                File imagesPath = new File(root, "attachments");
                imagesPath.mkdirs();
                File output = new File(imagesPath, currentFileName());
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(output);
                    // Re-encodes the picked bitmap as JPEG at quality 90 into the cache file with
                    // the current name.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    showToast("Error in adding image");
                    e.printStackTrace();
                    return;
                }
                Log.i(TAG, Uri.fromFile(output).getPath());
                Log.i(TAG, Uri.fromFile(output).toString());

                // Both forms are appended together to keep the lists index-aligned. Nulling the
                // date makes the next pick produce a new file name.
                mLocalImagesPath.add(Uri.fromFile(output).getPath());
                mLocalImagesUri.add(Uri.fromFile(output).toString());
                mTempImageDate = null;

                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Does nothing when no listener is attached. Otherwise the expense's image list is replaced by
     * the working copy, so existing images removed in the grid are dropped, and the new local
     * paths are passed separately.
     */
    private void createExpense() {

        if (mCreateExpenseListener != null) {
            if (mExpense.getImages() != null) {
                mExpense.getImages().clear();
            }
            mExpense.setImages(mExistingImages);
            mCreateExpenseListener.moveToNextStage(mActivity, mExpense, mLocalImagesPath);
        }
    }

    /**
     * Lazily fixes the timestamp on first call. For example, expense id 12 and a time value of 42
     * give "temp_image_expense_12_42".
     */
    public String currentFileName() {
        if (mTempImageDate == null) {
            mTempImageDate = new Date();
        }
        String fileName = "temp_image_" +
                "expense_" +
                mExpense.getId() + "_" +
                mTempImageDate.getTime();
        return fileName;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            mCreateExpenseListener = (CreateExpenseListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement CreateActivityListener");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(ARGS_ACTIVITY, Parcels.wrap(mActivity));
        outState.putParcelable(ARGS_EXPENSE, Parcels.wrap(mExpense));

        outState.putStringArrayList(ARGS_IMAGES_PATH, mLocalImagesPath);

        outState.putStringArrayList(ARGS_IMAGES_STRING, mLocalImagesUri);

        if (mTempImageDate != null) {
            outState.putLong(ARGS_TEMP_IMAGE_DATE, mTempImageDate.getTime());
        }
    }

    /**
     * Positions below the existing-image count map to mExistingImages, and the rest map to
     * mLocalImagesUri shifted by that count. With 2 existing and 3 local images, position 3 shows
     * local index 1.
     */
    private class ImagesAdapter extends RecyclerView.Adapter<ImageViewHolder> {

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.gallery_item, parent, false);
            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            if (position < getExpenseImagesSize()) {
                holder.loadRemoteImage(mExistingImages.get(position));
            } else {
                holder.loadLocalImage(mLocalImagesUri.get(position - getExpenseImagesSize()));
            }
        }

        @Override
        public int getItemCount() {
            return getExpenseImagesSize() + (mLocalImagesUri.size());
        }
    }

    /**
     * One grid cell with the image, a cross for removing it and a progress bar shown while
     * loading.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mImageView;
        private final ImageView mCrossImageView;
        private final ProgressBar mProgressBar;

        public ImageViewHolder(View itemView) {
            super(itemView);

            mImageView = (ImageView) itemView.findViewById(R.id.item_image_view);
            mCrossImageView = (ImageView) itemView.findViewById(R.id.cross_image_view);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.item_image_view_progress_bar);

            mCrossImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "Clicked cross at " + getAdapterPosition());
                    // Uses the same position split as onBindViewHolder. A local removal deletes
                    // the same index from both parallel lists, and the whole grid is then
                    // refreshed.
                    if (getAdapterPosition() < getExpenseImagesSize()) {
                        Log.i(TAG, "Size : " + mExistingImages.size());
                        mExistingImages.remove(getAdapterPosition());
                        Log.i(TAG, "Size : " + mExistingImages.size());
                    } else {
                        mLocalImagesUri.remove(getAdapterPosition() - getExpenseImagesSize());
                        mLocalImagesPath.remove(getAdapterPosition() - getExpenseImagesSize());
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
        }

        /**
         * Loads an already-saved image by its URL through the shared helper; the spinner hides on
         * either success or failure.
         */
        void loadRemoteImage(Image image) {
            mProgressBar.setVisibility(View.VISIBLE);
            SplitifyImageHelper imageHelper = SplitifyImageHelper.sharedInstance();
            imageHelper.loadImage(getActivity(), image.getUrl(), mImageView, new SplitifyImageHelper.ImageLoadedCallback() {
                @Override
                public void onImageLoadSuccess() {
                    mProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onImageLoadFailure() {
                    mProgressBar.setVisibility(View.GONE);
                }
            });
        }

        /**
         * The argument is the file URI string stored in mLocalImagesUri, loaded with Picasso; the
         * spinner hides on either outcome.
         */
        void loadLocalImage(String path) {
            mProgressBar.setVisibility(View.VISIBLE);
            Picasso.with(getActivity()).load(path).into(mImageView, new Callback() {
                @Override
                public void onSuccess() {
                    mProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    mProgressBar.setVisibility(View.GONE);
                }
            });

        }
    }


    /**
     * Count of existing images, or 0 while the list is null. It offsets local positions in the
     * adapter and the removal handler.
     */
    public int getExpenseImagesSize(){
        return mExistingImages == null? 0: mExistingImages.size();
    }
}
