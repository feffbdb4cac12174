/*
 * Lets the user keep or remove a payment's existing images and attach new pictures from an image
 * picker, as one step in building a payment. At creation the payment's images are copied into a
 * separate list. Each new picture is compressed as JPEG into an "attachments" cache folder and
 * tracked twice, by file path and by URI string. A three-column grid shows the existing images
 * first and the local ones after them. The finish menu item replaces the payment's image list with
 * the kept images and hands the payment, the activity and the local paths to the host, which must
 * implement CreatePaymentListener; this state also survives recreation through the saved-state
 * bundle.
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
import com.ixbenix.android.splitify.interfaces.CreatePaymentListener;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.Image;
import com.ixbenix.android.splitify.models.Payment;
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

public class PaymentAddImagesFragment extends SplitifyBaseFragment {

    /**
     * Bundle keys shared by the creation arguments and the saved instance state, so either source
     * can be read with the same names.
     */
    private static final String ARGS_IMAGES_PATH = "com.ixbenix.splitify.args_images_path";
    private static final String ARGS_IMAGES_STRING = "com.ixbenix.splitify.args_images_string";
    private static final String ARGS_PAYMENT = "com.ixbenix.splitify.args_payment";
    private static final String ARGS_ACTIVITY = "com.ixbenix.splitify.args_activity";
    private static final String ARGS_TEMP_IMAGE_DATE = "com.ixbenix.splitify.args_temp_image_date";
    private static final String TAG ="PaymentAddImagesFrag";
    /**
     * Request code that ties the picker launch in the add button's handler to the branch in
     * onActivityResult.
     */
    private static final int REQUEST_IMAGE = 0;

    private Activity mActivity;
    private Button mAddImageButton;
    private Payment mPayment;
    /**
     * Copy of the payment's images; removing entries here leaves the payment untouched until
     * createPayment writes this list back.
     */
    private RealmList<Image> mExistingImages;
    private RecyclerView mRecyclerView;
    private ImagesAdapter mAdapter;
    /**
     * Parallel to mLocalImagesUri: the same index refers to the same cached file, so both lists
     * must be added to and removed from together.
     */
    private ArrayList<String> mLocalImagesPath;
    private ArrayList<String> mLocalImagesUri;
    private CreatePaymentListener mCreatePaymentListener;
    /**
     * Fixes the temp file name across the picker round trip; null means the next currentFileName
     * call stamps a new time.
     */
    private Date mTempImageDate;

    /**
     * Does nothing when no listener is attached. Clearing the payment's own list cannot empty
     * mExistingImages, because onCreate built that as a separate list.
     */
    private void createPayment() {
        if (mCreatePaymentListener != null) {
            if (mPayment.getImages() != null) {
                mPayment.getImages().clear();
            }
            mPayment.setImages(mExistingImages);
            mCreatePaymentListener.moveToNextStage(mActivity, mPayment, mLocalImagesPath);
        }
    }

    public static PaymentAddImagesFragment newInstance(Activity activity, Payment payment) {
        Bundle args = new Bundle();
        args.putParcelable(ARGS_PAYMENT, Parcels.wrap(payment));
        args.putParcelable(ARGS_ACTIVITY, Parcels.wrap(activity));
        PaymentAddImagesFragment fragment = new PaymentAddImagesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The time is set lazily and then reused, so the launch, the picker helper and the result all
     * see one name; for example, payment id 7 with time 1000 gives "temp_image_payment_7_1000".
     */
    public String currentFileName() {
        if (mTempImageDate == null) {
            mTempImageDate = new Date();
        }
        return "temp_image_payment_" + mPayment.getId() + "_" + mTempImageDate.getTime();
    }

    public int getPaymentImagesSize() {
        if (mExistingImages == null) {
            return 0;
        }
        return mExistingImages.size();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick keeps mTempImageDate, so the next attempt reuses the same
        // file name.
        if (resultCode != android.app.Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_IMAGE) {
            // Passes the same name given to the picker intent, so the helper can find the picture
            // it produced.
            Bitmap bitmap = ImagePicker.getImageFromResult(getActivity(), resultCode, data, currentFileName());
            if (bitmap != null) {
                File outputDirectory = getActivity().getCacheDir();
                File outputDir = new File(outputDirectory, "attachments");
                outputDir.mkdirs();
                File imageFileName = new File(outputDir, currentFileName());
                try {
                    FileOutputStream fos = new FileOutputStream(imageFileName);
                    // Writes at JPEG quality 90 and overwrites any file already at this path.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    showToast("Error in adding image");
                    e.printStackTrace();
                    return;
                }
                Log.i(TAG, Uri.fromFile(imageFileName).getPath());
                Log.i(TAG, Uri.fromFile(imageFileName).toString());
                mLocalImagesPath.add(Uri.fromFile(imageFileName).getPath());
                mLocalImagesUri.add(Uri.fromFile(imageFileName).toString());
                // Clears the time so the next picture gets a new name and does not overwrite this
                // one.
                mTempImageDate = null;
                mAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Binds the listener to the host; a host that does not implement the interface fails
            // here with a ClassCastException.
            mCreatePaymentListener = (CreatePaymentListener) context;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement CreateActivityListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        ArrayList<String> images;
        // Saved state takes precedence over the creation arguments, so local images and a pending
        // picture survive recreation.
        if (savedInstanceState != null) {
            Log.i(TAG, "Saved Instance state is not null");
            mActivity = Parcels.unwrap(savedInstanceState.getParcelable(ARGS_ACTIVITY));
            mPayment = Parcels.unwrap(savedInstanceState.getParcelable(ARGS_PAYMENT));
            mLocalImagesPath = savedInstanceState.getStringArrayList(ARGS_IMAGES_PATH);
            images = savedInstanceState.getStringArrayList(ARGS_IMAGES_STRING);
            // The key is present only if a picture was pending when state was saved.
            if (savedInstanceState.containsKey(ARGS_TEMP_IMAGE_DATE)) {
                mTempImageDate = new Date(savedInstanceState.getLong(ARGS_TEMP_IMAGE_DATE));
            }
        }
        else {
            Log.i(TAG, "Saved Instance state is null");
            mActivity = Parcels.unwrap(getArguments().getParcelable(ARGS_ACTIVITY));
            mPayment = Parcels.unwrap(getArguments().getParcelable(ARGS_PAYMENT));
            Log.i(TAG, mPayment.toString());
            mLocalImagesPath = new ArrayList<>();
            images = new ArrayList<>();
        }
        // The URI list is the restored or new list itself, not a copy.
        mLocalImagesUri = images;
        // A new list, so removals in the grid do not change the payment's images before finish.
        mExistingImages = new RealmList<>();
        if (mPayment.getImages() != null) {
            mExistingImages.addAll(mPayment.getImages());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.menu_finish,menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_add_image, container, false);
        mAddImageButton = (Button) view.findViewById(R.id.add_image_button);
        mAddImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the same cache path that onActivityResult writes to and removes any file
                // left under the current name before the picker is launched.
                File outputDirectory = getActivity().getCacheDir();
                File outputDir = new File(outputDirectory, "attachments");
                outputDir.mkdirs();
                File imageFileName = new File(outputDir, currentFileName());
                if (imageFileName.exists()) {
                    imageFileName.delete();
                }
                Intent intent = ImagePicker.getPickImageIntent(getActivity(), currentFileName());
                startActivityForResult(intent, REQUEST_IMAGE);
            }
        });
        mAdapter = new ImagesAdapter();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.images_recycler_view);
        // Lays out items in three columns.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mRecyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The finish item commits the image choices through createPayment.
            case R.id.finish_button :
                createPayment();
                return true;
            default :
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle("Add Images");
        updateViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Mirrors the keys read in onCreate; the temp time is written only when a picture is
        // pending.
        outState.putParcelable(ARGS_ACTIVITY, Parcels.wrap(mActivity));
        outState.putParcelable(ARGS_PAYMENT, Parcels.wrap(mPayment));
        outState.putStringArrayList(ARGS_IMAGES_PATH, mLocalImagesPath);
        outState.putStringArrayList(ARGS_IMAGES_STRING, mLocalImagesUri);
        if (mTempImageDate != null) {
            outState.putLong(ARGS_TEMP_IMAGE_DATE, mTempImageDate.getTime());
        }
    }

    public void updateViews() {

    }

    private class ImagesAdapter extends RecyclerView.Adapter<ImageViewHolder> {

        @Override
        public int getItemCount() {
            // Existing images come first and local ones after; for example, 2 existing and 3 local
            // images give 5 items.
            return getPaymentImagesSize() + mLocalImagesUri.size();
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            // With 2 existing images, positions 0 and 1 load remote images, and position 4 loads
            // local URI index 4 - 2 = 2.
            if (position < getPaymentImagesSize()) {
                holder.loadRemoteImage(mExistingImages.get(position));
            }
            else {
                holder.loadLocalImage(mLocalImagesUri.get(position - getPaymentImagesSize()));
            }
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.gallery_item, parent, false);
            ImageViewHolder holder = new ImageViewHolder(view);
            return holder;
        }
    }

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
                public void onClick(View view) {
                    Log.i(TAG, "Clicked cross at " + getAdapterPosition());
                    // The boundary check uses the count before removal, matching the split in
                    // onBindViewHolder.
                    if (getAdapterPosition() < getPaymentImagesSize()) {
                        Log.i(TAG, "Size : " + mExistingImages.size());
                        mExistingImages.remove(getAdapterPosition());
                        Log.i(TAG, "Size : " + mExistingImages.size());
                    }
                    else {
                        // The existing-image count does not change between these two removals, so
                        // the URI and the path are removed at the same index and the lists stay
                        // aligned.
                        mLocalImagesUri.remove(getAdapterPosition() - getPaymentImagesSize());
                        mLocalImagesPath.remove(getAdapterPosition() - getPaymentImagesSize());
                    }
                    // Rebinds every item, because removal shifts the positions of all later items.
                    mAdapter.notifyDataSetChanged();
                }
            });
        }

        void loadRemoteImage(Image image) {
            // The spinner stays visible until the helper reports either success or failure.
            mProgressBar.setVisibility(View.VISIBLE);
            SplitifyImageHelper.sharedInstance().loadImage(getActivity(), image.getUrl(), mImageView, new SplitifyImageHelper.ImageLoadedCallback() {
                @Override
                public void onImageLoadFailure() {
                    mProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onImageLoadSuccess() {
                    mProgressBar.setVisibility(View.GONE);
                }
            });
        }

        void loadLocalImage(final String uri) {
            mProgressBar.setVisibility(View.VISIBLE);
            // Picasso loads the file URI string stored in mLocalImagesUri; both callbacks hide the
            // spinner.
            Picasso.with(getActivity()).load(uri).into(mImageView, new Callback() {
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
}
