/*
 * Shows one offer's details and drives the steps that lead to its download. The offer comes from
 * the shared list by position, from the "offer" argument, or from updateDetailView, and setData
 * binds it to the inflated views. A download click branches on the offer's downloadUrl: "0" opens
 * the account screen, and its DO_REFRESH result fetches the offer again with the "account" label.
 * onComplete then looks up custom questions. A non-empty question list opens the question screen,
 * while an ANSWER_SUBMITED result or an empty list starts the file download, which is opened in a
 * viewer once it finishes.
 */
package com.seltera.tradepub.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.seltera.tradepub.activity.AccountDialogActivity;
import com.seltera.tradepub.activity.QuestionActivity;
import com.seltera.tradepub.activity.R;
import com.seltera.tradepub.asynctask.DownloadTask;
import com.seltera.tradepub.asynctask.GetDataTask;
import com.seltera.tradepub.asynctask.GetQuestionTask;
import com.seltera.tradepub.util.SharedOfferListHolder;
import com.seltera.tradepub.util.TradePubConstants;
import com.seltera.tradepub.util.Utils;
import com.seltera.tradepub.vo.Offer;
import com.seltera.tradepub.vo.QuestionRootVo;
import com.seltera.tradepub.vo.Response;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("rawtypes")
public class DetailFragment extends BaseFragment implements View.OnClickListener, GetDataTask.DataListner, DownloadTask.DownloadListner, GetQuestionTask.QuestionListner {

    private View rootView;
    /**
     * The offer being shown. setData, onComplete and getData replace it, and every later step
     * reads its downloadUrl and pubCode.
     */
    private Offer offerObj;
    private Dialog alert;
    /**
     * The download label, looked up again on each setData; it is made unclickable while the
     * question lookup runs.
     */
    private TextView download;
    /**
     * True once the offer is in hand or a refresh for it has started, so onViewCreated does not
     * run getData again.
     */
    private boolean isDataLoaded = false;

    public DetailFragment() {
        super();
    }

    /**
     * Takes the offer at this index from the shared offer list when the fragment is constructed,
     * so no arguments are read later.
     */
    public DetailFragment(int offerObjPosition) {
        super();
        SharedOfferListHolder sharedofferList = SharedOfferListHolder.getInstance();
        offerObj = sharedofferList.getOfferList().get(offerObjPosition);
        isDataLoaded = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isDataLoaded)
            getData();
        initView();
    }

    private void initView() {
        // setting values
        if (offerObj != null) {
            setData(offerObj);
        }
    }

    /**
     * Needs rootView from onCreateView or populateViewForOrientation, since every view is looked
     * up through it; it also stores the offer so that later clicks act on it.
     */
    public void setData(Offer offerObj) {
        this.offerObj = offerObj;
        WebView webview = (WebView) rootView.findViewById(R.id.detail_wbv_overview);
        TextView pubName = (TextView) rootView.findViewById(R.id.detail_txv_title);
        TextView fileSize = (TextView) rootView.findViewById(R.id.detail_txv_sizeinKB);
        TextView shortdecs = (TextView) rootView.findViewById(R.id.detail_txv_shotdescription);
        download = (TextView) rootView.findViewById(R.id.detail_txv_download);
        download.setOnClickListener(this);
        pubName.setText(offerObj.pubName);
        shortdecs.setText(offerObj.pubShortDesc);
        fileSize.setText(getFormatedSize(offerObj.fileSize));
        // The tag carries the download URL on the view; the click path reads it from offerObj
        // instead.
        download.setTag(offerObj.downloadUrl);
        AQuery aq = new AQuery(rootView);
        aq.id(R.id.detail_imgv_artCover).image(offerObj.largeImageUrl, false, true);
        aq.id(R.id.detail_imgv_publisher).image(offerObj.publisherLogo, false, true);
        // The offer's HTML description is rendered in the web view as UTF-8 text.
        webview.loadData(offerObj.pubDesc, "text/html", "utf-8");
    }

    public Offer getOfferObj() {
        return offerObj;
    }

    /**
     * Turns a byte count held in a string into megabytes cut to two decimals. For example,
     * "1572864" gives 1572864 / 1048576 = 1.5, times 100 = 150, back to 1.5, so "1.5 MB". Text
     * that is not a number gives an empty string.
     */
    public String getFormatedSize(String fileSize) {
        String formatted = "";
        try {
            Double fileSizeBytes = Double.parseDouble(fileSize);
            Double fileSizeMb = fileSizeBytes / (1024 * 1024);
            // The int cast drops digits instead of rounding, so 1.999 MB shows as 1.99 MB.
            int temp = (int) (fileSizeMb * Math.pow(10, 2));
            fileSizeMb = temp / Math.pow(10, 2);
            formatted = fileSizeMb + " MB";
        } catch (NumberFormatException e) {

        }
        return formatted;
    }

    /**
     * When offerObj is still null, the "offer" argument is read, so the fragment needs arguments
     * set in that case.
     */
    private void getData() {
        if (offerObj == null)
            offerObj = getArguments().getParcelable("offer");
        // A downloadUrl of "0" or "1" marks a user who is not registered or not confirmed, so the
        // offer is fetched again from the server with the "list" label, and onComplete replaces
        // it.
        if (offerObj != null && (offerObj.downloadUrl.equalsIgnoreCase("0") || offerObj.downloadUrl.equals("1"))) {
            isDataLoaded = true;
            updateLibrary(offerObj.pubCode, "list");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.detail_page, container, false);
        return rootView;
    }

    /**
     * Shows a new offer at once and, in the same "0"/"1" cases as getData, also asks the server
     * for a fresh copy that replaces it in onComplete.
     */
    public void updateDetailView(Offer offerObj) {
        setData(offerObj);
        if (offerObj.downloadUrl.equalsIgnoreCase("0") || offerObj.downloadUrl.equals("1"))
            updateLibrary(offerObj.pubCode, "list");
    }

    /**
     * Saves the file as pubCode plus ".pdf" in the download directory; DownloadTask reports back
     * through onCompleteDownload or onDownloadError.
     */
    private void downloadFile() {
        String filePath = TradePubConstants.DOC_DOWNLOAD_DIR;
        String fileName = offerObj.pubCode + ".pdf";
        DownloadTask task = new DownloadTask(getActivity(), filePath, fileName, this);
        task.execute(offerObj.downloadUrl);
    }

    /**
     * Shows the progress dialog and fetches the offer by code; the from label is passed to the
     * task, and onComplete checks it for "account".
     */
    private void updateLibrary(String code, String from) {
        showDailog();
        GetDataTask datatask = new GetDataTask(getActivity(), this, TradePubConstants.TABTYPES.FEATURED);
        datatask.execute("offer", code, from);
    }

    /**
     * Any other downloadUrl, including a real link, goes to the question check.
     */
    private void downloadClickHandler() {
        if (offerObj.downloadUrl.equals("0")) { // request for registration.
            showAccountDialog();
        } else if (offerObj.downloadUrl.equals("1")) {// user is not confirmed
            Toast.makeText(getActivity(), "Your registration has not been confirmed. Please check your email", Toast.LENGTH_LONG).show();
        }
        else {// call download
            checkForCustomQuestion();
        }
    }

    private void showAccountDialog() {
        Intent intent = new Intent(getActivity(), AccountDialogActivity.class);
        // QuestionActivity is also started with this request code. onActivityResult tells the two
        // apart only by result code.
        startActivityForResult(intent, TradePubConstants.REQUEST_CODE_ACTIVTY);
    }

    /**
     * Rebuilds the layout in place for the new orientation instead of recreating the fragment,
     * then rebinds the current offer.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        this.populateViewForOrientation(inflater, (ViewGroup) getView());
        super.onConfigurationChanged(newConfig);
    }

    private void populateViewForOrientation(LayoutInflater inflater, ViewGroup viewGroup) {
        viewGroup.removeAllViewsInLayout();
        // Inflating with a parent attaches the new views to it and returns that parent, so
        // rootView becomes the fragment's own view group and later lookups still find the views.
        rootView = inflater.inflate(R.layout.detail_page, viewGroup);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns false both when the file is absent and when deleting it fails.
     */
    public boolean deleteFile(String file_dl) {
        boolean isFileDeleted = false;
        java.io.File file = new java.io.File(file_dl);
        if (file.exists()) {
            isFileDeleted = file.delete();
        }
        return isFileDeleted;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.detail_txv_download:
                downloadClickHandler();
                break;

            case R.id.closeBtn:
                if (alert.isShowing())
                    alert.dismiss();
                break;
        }
    }

    /**
     * Hides the progress dialog first. A null or empty result leaves the current offer as it was;
     * otherwise the first item replaces the offer and is shown.
     */
    @Override
    public void onComplete(List<?> result, String from) {
        dismisDialog();
        if (result != null && !result.isEmpty()) {
            offerObj = (Offer) result.get(0);
            setData(offerObj);
            // Coming back from the account step, the user goes straight on to the question check
            // without a second click.
            if (from != null && from.equalsIgnoreCase("account"))
                checkForCustomQuestion();
        }
    }

    /**
     * URLs of five characters or fewer, such as the "0" and "1" status codes, are ignored here, so
     * nothing happens for them.
     */
    private void checkForCustomQuestion() {
        String downloadUrl = offerObj.downloadUrl;
        if (!TextUtils.isEmpty(downloadUrl) && downloadUrl.length() > 5) {
            // Blocks repeat clicks until onQuestionTaskComplete or onQuestionTaskError turns
            // clicks back on.
            download.setClickable(false);
            // The question form is fetched from the same URL with its pt=down parameter changed to
            // pt=form.
            downloadUrl = downloadUrl.replace("pt=down", "pt=form");
            showDailog();
            GetQuestionTask questionTask = new GetQuestionTask(getActivity(), this);
            questionTask.execute(downloadUrl);
        }
    }

    @Override
    public void onError(Response<String> result) {
        dismisDialog();
        handlError(result.getThrowable());
    }

    public void open(String path) {
        // The extension is the text after the last dot, lowercased below, so "a/b/report.PDF"
        // gives "pdf"; a path with no dot yields the whole path.
        String extension = path.substring(path.lastIndexOf(".") + 1);
        String mimeType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        if (mimeType == null)
            mimeType = "";
        java.io.File file = new java.io.File(path);
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        // The chooser lets the user pick which app views the file URI.
        getActivity().startActivity(Intent.createChooser(intent, "Complete action using"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // DO_REFRESH means the account step finished, so the offer is fetched again. ANSWER_SUBMITED
        // means the answers were accepted, so the download starts. ANSWER_SUBMIT_ERROR means
        // submitting failed.
        if (resultCode == TradePubConstants.DO_REFRESH) {
            updateLibrary(offerObj.pubCode, "account");
        } else if (resultCode == TradePubConstants.ANSWER_SUBMITED) {// hit download
            downloadFile();
        } else if (resultCode == TradePubConstants.ANSWER_SUBMIT_ERROR) {
            Utils.generateAlert(getActivity(), "Error", "Error while submitting answer please try again later");
        }
    }

    @Override
    public void onCompleteDownload(String filePath) {
        // The file is checked on disk before opening; when it is missing, an error toast is shown
        // and the path is deleted.
        if (Utils.checkIfFileExists(filePath)) {
            open(filePath);
        } else {
            Toast.makeText(getActivity(), "Download error", Toast.LENGTH_LONG).show();
            deleteFile(filePath);
        }
    }

    @Override
    public void onDownloadError(String message, String downloadedPath) {
        Toast.makeText(getActivity(), "Download error ", Toast.LENGTH_LONG).show();
        download.setText("Download");// resetting button text
        deleteFile(downloadedPath); // deleting the file
    }

    /**
     * Turns clicks back on, then either shows the questions or, when there is no question object
     * or its list is empty, downloads at once.
     */
    @Override
    public void onQuestionTaskComplete(QuestionRootVo question) {
        dismisDialog();
        download.setClickable(true);
        if (question != null) {
            if (question.formQuestionList != null && question.formQuestionList.size() > 0) {
                // Sorts by the question items' own natural order before they go to the question
                // screen.
                Collections.sort(question.formQuestionList);
                Intent intent = new Intent(getActivity(), QuestionActivity.class);
                intent.putExtra("questionObj", question);
                startActivityForResult(intent, TradePubConstants.REQUEST_CODE_ACTIVTY);
            } else
                downloadFile();
        } else
            downloadFile();
    }

    @Override
    public void onQuestionTaskError(Response<String> error) {
        dismisDialog();
        download.setClickable(true);
        // A null error only clears the dialog and re-enables the button.
        if (error != null)
            handlError(error.getThrowable());
    }

}
