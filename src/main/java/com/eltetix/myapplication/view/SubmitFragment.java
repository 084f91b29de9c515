/*
 * Lets the user pick a picture, enter a name, a title and a hall number, then uploads the picture
 * and a small icon made from it before asking the server to record the entry. onActivityResult
 * puts the picked bitmap into the image view, and the upload button reads it back from that view,
 * so a picture must be picked before uploading. UploadBitmap posts each JPEG as base64 form data
 * on its own thread and chains the next step through a Runnable: image first, then icon, then the
 * insert_base request. mProgressDialog is shared by all steps: it is built in onActivityCreated,
 * shown before the first upload and dismissed by whichever path finishes or fails.
 */
package com.eltetix.myapplication.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetix.lib.Debug;
import com.eltetix.lib.Utils;
import com.eltetix.model.HttpRequest;
import com.eltetix.myapplication.R;
import com.eltetix.view.AbsFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class SubmitFragment extends AbsFragment {
    /**
     * Request code that onActivityResult checks to recognise the picker's reply.
     */
    public static int PICK_IMAGE_REQUEST = 1;
    /**
     * Built once in onActivityCreated and reused for every upload, so no upload can start before
     * that method has run.
     */
    ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All later view lookups go through getActivity().findViewById, so this layout has to be
        // attached to the activity by the time onActivityCreated runs.
        View view = inflater.inflate(R.layout.upload_layout, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setTitle("Uploading...");
        mProgressDialog.setMessage("Uploading...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setIndeterminate(false);

        ImageView img = (ImageView) getActivity().findViewById(R.id.imgUpload);
        // The picture area takes the full screen width and the height divided by 2.5; a 1080x1920
        // screen gives 1080x768.
        int Width = Utils.GetScreenSize(getActivity()).x;
        int Height = (int) (Utils.GetScreenSize(getActivity()).y / 2.5);
        FrameLayout.LayoutParams parms
                = new FrameLayout.LayoutParams(Width, Height);
        img.setLayoutParams(parms);
        img.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The chosen picture comes back in onActivityResult under PICK_IMAGE_REQUEST.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
            }
        });

        final TextView txtTitle = (TextView) getActivity().findViewById(R.id.txtTitle);
        final TextView txtName = (TextView) getActivity().findViewById(R.id.txtName);
        final TextView txtHall = (TextView) getActivity().findViewById(R.id.txtHall);
        // The fields are cleared every time the activity is created.
        txtTitle.setText("");
        txtName.setText("");
        txtHall.setText("");

        Button btnUploadImage = (Button) getActivity().findViewById(R.id.btnUploadImage);

        btnUploadImage.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("SimpleDateFormat")
			public void onClick(View v) {
                try {
                    String pTitle = txtTitle.getText().toString();
                    String pUser = txtName.getText().toString();
                    // Hall text that is empty or not a number counts as 0, which the range check
                    // below refuses once the name and title have been checked.
                    String pHall = txtHall.getText().toString();
                    final int iHall = pHall.matches("\\d{1,2}") ? Integer.parseInt(pHall) : 0;
                    // Checks run in order (name, title, hall) and only the first failure is
                    // reported. A hall of "12" passes the regex but is refused as above 11, and
                    // "123" fails the regex and becomes 0.
                    if (pUser.length() < 1) {
                        Utils.ShowOkDialog(getActivity(), "Error!", "Please input your name!");
                    } else if (pTitle.length() < 1) {
                        Utils.ShowOkDialog(getActivity(), "Error!", "Please input title!");
                    } else if (iHall > 11 || iHall < 4) {
                        Utils.ShowOkDialog(getActivity(), "Error!", "Please input town hall level from 4 to 11!");
                    } else {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                        String currentDateandTime = sdf.format(new Date());

                        ImageView img = (ImageView) getActivity().findViewById(R.id.imgUpload);

                        // Both names come from one timestamp, so the icon name is the image name
                        // with "_icon" added before ".jpg".
                        String ImageName = currentDateandTime + ".jpg";
                        final String IconName = currentDateandTime + "_icon.jpg";

                        Drawable drawable = img.getDrawable();
                        // No drawable means onActivityResult has not yet set a picture.
                        if (drawable == null) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                            alert.setTitle("Error!");
                            alert.setMessage("Please select image!");
                            alert.setNeutralButton("Ok", null);
                            alert.show();
                        } else {
                            // The cast holds for pictures set through setImageBitmap in
                            // onActivityResult; any other drawable type throws, and the catch
                            // below reports an upload error.
                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                            mProgressDialog.show();
                            // Scale the image down to fit a 250x250 icon
                            Matrix m = new Matrix();
                            // CENTER keeps the aspect ratio and scales in either direction: a
                            // 1000x500 bitmap scales by 0.25 to 250x125, and a 100x100 one scales
                            // up to 250x250.
                            m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, 250, 250), Matrix.ScaleToFit.CENTER);
                            final Bitmap bitmapIcon = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                            // Title and user are free text, so they are URL-encoded; the hall is
                            // an int, and the file names contain only digits, underscores and
                            // ".jpg".
                            String Url = Utils.URL + "insert_base.php?hall=" + iHall + "&title="
                                    + URLEncoder.encode(pTitle) + "&user=" + URLEncoder.encode(pUser) + "&icon=" + IconName + "&image=" + ImageName;

                            final HttpRequest request = new HttpRequest(Url, new HttpRequest.HttpRequestCallback() {

                                public void OnSuccess() {
                                }

                                public boolean OnProcess(String Data) {
                                    Debug.Log(Data);
                                    // Any casing of "Done" counts as success; every other reply
                                    // shows the error toast.
                                    if (Data.equalsIgnoreCase("Done")) {
                                        ShowUploadSuccess();
                                    } else {
                                        ShowUploadError();
                                    }
                                    return true;
                                }

                                public void OnError() {
                                }
                            });
                            // The image goes up first, then its icon, and the base is inserted
                            // only once both are stored.
                            UploadBitmap(bitmap, ImageName, iHall, false, new Runnable() {
                                public void run() {
                                    UploadBitmap(bitmapIcon, IconName, iHall, true, new Runnable() {
                                        public void run() {
                                            request.execute();
                                        }
                                    });
                                }
                            });
                        }

                    }
                } catch (Exception e) {
                    // This only catches failures raised on the UI thread while starting the
                    // upload. Failures inside the upload threads are handled in UploadBitmap.
                    mProgressDialog.hide();
                    ShowUploadError();
                }
            }

        });

    }

    InputStream inputStream;

    /**
     * Returns as soon as the thread is started. OnUploaded runs on the UI thread once the server
     * has stored the picture; a failure closes the progress dialog and shows a toast instead.
     */
    void UploadBitmap(Bitmap bitmap, final String Name, final int Hall, boolean IsIcon, final Runnable OnUploaded) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 90. Base64.DEFAULT inserts line breaks into the output, and the form
        // encoding then escapes them along with the rest of the string.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        byte[] byte_arr = stream.toByteArray();
        final String image_str = Base64.encodeToString(byte_arr, Base64.DEFAULT);

        final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("image", image_str));
        nameValuePairs.add(new BasicNameValuePair("name", Name));
        // The hall is sent as its decimal string.
        nameValuePairs.add(new BasicNameValuePair("hall", "" + Hall));
        // Marks the post as "icon" for the icon and "image" otherwise; the same Name is sent in
        // both cases.
        nameValuePairs.add(new BasicNameValuePair("folder", IsIcon ? "icon" : "image"));

        // The post runs off the UI thread because HttpClient.execute blocks until the response
        // arrives.
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    HttpClient httpclient = new DefaultHttpClient();

                    HttpPost httppost = new HttpPost(Utils.URL + "upload_image.php");
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpclient.execute(httppost);
                    // The status line has already been read, so it is still available after the
                    // connection manager is shut down.
                    httpclient.getConnectionManager().shutdown();
                    // A non-200 status is turned into an IOException so it takes the same catch
                    // path as a network failure. OnUploaded is then never posted, and the chain
                    // stops at this step.
                    if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
                        throw new IOException(response.getStatusLine().toString());
                    // Posting to the UI thread lets the next step touch views and start the next
                    // upload from there.
                    getActivity().runOnUiThread(OnUploaded);
                } catch (Exception e) {
                    // On any failure the dialog is closed and the exception's message is shown, so
                    // the user sees which step failed.
                    mProgressDialog.dismiss();
                    Utils.Toast(getActivity(), "ERROR: " + e.getMessage(), true);
                }
            }
        });

        t.start();

    }


    /**
     * Called from OnProcess and from the click handler's catch; both paths close the dialog before
     * the toast.
     */
    private void ShowUploadError() {
        mProgressDialog.dismiss();
        Utils.Toast(getActivity(), "Can not upload!", true);
    }

    /**
     * Shown only when the insert_base reply is "Done", which is the last step of the chain.
     */
    private void ShowUploadSuccess() {
        mProgressDialog.dismiss();
        Utils.Toast(getActivity(), "Your base already uploaded! It will take several hours to be available on application. Thank you!", true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker returns a result code other than RESULT_OK, or no data, so the
        // current picture stays unchanged.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();

            try {
                // Loads the full-size picture; this bitmap is what the upload sends and what the
                // icon is scaled from.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);

                ImageView imageView = (ImageView) getActivity().findViewById(R.id.imgUpload);
                imageView.setImageBitmap(bitmap);

            } catch (IOException e) {
                // On a read failure the image view keeps its previous picture and only a short
                // toast is shown.
                e.printStackTrace();
                Toast.makeText(getActivity(), "Error " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }
}
