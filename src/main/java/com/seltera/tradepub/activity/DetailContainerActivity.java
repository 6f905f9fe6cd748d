/*
 * Shows a swipeable pager of offer details, opened at the index passed in the intent, and on
 * tablets a list fragment alongside it for jumping between offers. The offer list is not sent
 * through the intent; it is read from the SharedOfferListHolder singleton in getData and cleared
 * from there in onDestroy. Page changes, whether from swiping or from a list tap through
 * onItemSelected, update currentPageIndex, which the share action uses to pick the offer for its
 * email subject and body. A configuration change shows or hides the tablet list and rebuilds the
 * pager adapter.
 */
package com.seltera.tradepub.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.seltera.tradepub.adapter.DetailPagerAdapter;
import com.seltera.tradepub.fragments.DetailListFragment;
import com.seltera.tradepub.fragments.DetailListFragment.onListItemSelectedListner;
import com.seltera.tradepub.util.SharedOfferListHolder;
import com.seltera.tradepub.util.Utils;
import com.seltera.tradepub.vo.EmailContent;
import com.seltera.tradepub.vo.Offer;

import java.util.ArrayList;
import java.util.List;

/**
 * This class handle the detail screens in the application. It holds the pager that shows the details
 * and, on tablets, the {@link DetailListFragment}.
 */
public class DetailContainerActivity extends BaseActivity implements onListItemSelectedListner,
        OnPageChangeListener {
    /**
     * The same list held by SharedOfferListHolder; it must be non-null before initialiseViewPager,
     * which reads its size.
     */
    private List<Offer> offerList;
    /**
     * Index of the visible offer: set from the intent's "offerIndex", then kept in step with the
     * pager by onPageSelected.
     */
    private int currentPageIndex;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_fragment);
        getData();
        initialiseViewPager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared list so it is not kept once the detail screen is gone; the opener must
        // fill the holder again before starting this activity.
        SharedOfferListHolder.getInstance().setOfferList(null);
    }

    /**
     * Must run before initialiseViewPager, because it fills offerList and currentPageIndex, which
     * the pager setup uses.
     */
    private void getData() {
        Bundle bundle = getIntent().getExtras();
        currentPageIndex = bundle.getInt("offerIndex");
        String title = bundle.getString("title");
        setActionBar(title);
        if (offerList == null) {
            SharedOfferListHolder sharedofferList = SharedOfferListHolder.getInstance();
            offerList = sharedofferList.getOfferList();
        }
        if (Utils.isTablet(this)) {
            // On tablets the list fragment is added on every creation, whatever the current
            // orientation.
            addLeftFragment(offerList);
        }
    }

    private void initialiseViewPager() {
        int size = offerList.size();
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter receives only the page count; each page fragment is built by
        // DetailPagerAdapter, not from offerList here.
        DetailPagerAdapter pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager(), size);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOnPageChangeListener(this);
        // Setting the page here fires onPageSelected, which writes the same index back to
        // currentPageIndex.
        mViewPager.setCurrentItem(currentPageIndex);
        // Keeps one page on each side of the current one alive, so with 10 offers at index 4,
        // pages 3 to 5 are held in memory.
        mViewPager.setOffscreenPageLimit(1);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.detail_menu, menu);
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (Utils.isTablet(this)) {
            LinearLayout listLayout = (LinearLayout) findViewById(R.id.list_container);
            // Landscape on a tablet shows the list column, adding the fragment only when no
            // "detailList" tag is present so rotating back and forth does not stack copies;
            // portrait hides it.
            if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
                listLayout.setVisibility(View.VISIBLE);
                if (getSupportFragmentManager().findFragmentByTag("detailList") == null)
                    addLeftFragment(offerList);
            } else {
                listLayout.setVisibility(View.GONE);

            }
        }
        // A new adapter is set on each configuration change, and the pager returns to
        // currentPageIndex.
        initialiseViewPager();

    }


    private void setActionBar(String title) {
        ActionBar actionbar = getSupportActionBar();
        Drawable icon = getResources().getDrawable(R.drawable.ic_action_logo);
        actionbar.setIcon(icon);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle(title);
    }

    private void addLeftFragment(List<Offer> offerList) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment listFragment = new DetailListFragment();
        Bundle bundle = new Bundle();
        // The cast requires the holder's list to be an ArrayList of Parcelable offers, otherwise a
        // ClassCastException is thrown.
        bundle.putParcelableArrayList("offerList", (ArrayList<? extends Parcelable>) offerList);
        listFragment.setArguments(bundle);
        ft.add(R.id.list_container, listFragment, "detailList");
        // commitAllowingStateLoss lets the add go through even if state has already been saved, at
        // the cost of the fragment being dropped if that state is later restored.
        ft.commitAllowingStateLoss();

    }

    @Override
    public void onItemSelected(int index) {
        // Moving the pager triggers onPageSelected, so the share action then uses the offer chosen
        // from the list.
        mViewPager.setCurrentItem(index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean consumed = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                consumed = true;
                break;
            case R.id.share:
                shareDetails();
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    private void shareDetails() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        EmailContent mailcontent = getSubjectAndBody();
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, mailcontent.subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(mailcontent.body));
        // NEW_TASK keeps the chooser's target in a task of its own; the rfc822 type limits the
        // chooser to mail-capable apps.
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.setType("message/rfc822");
        startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.txt_share_via)));
    }

    /**
     * Builds the share text for the offer at currentPageIndex; if offerList or that offer is null,
     * the returned EmailContent keeps its default subject and body.
     */
    private EmailContent getSubjectAndBody() {
        EmailContent mailContent = new EmailContent();
        if (offerList != null) {
            Offer offer = offerList.get(currentPageIndex);
            if (offer != null) {
                mailContent.subject = "Offers.example" + ":" + offer.pubName;
                String uid = Utils.getSharedPreference(this, "uid");
                // The link combines the offer's pubCode and the stored uid, for example pubCode
                // 123 and uid abc give form/android50/123/?ch=android50&uid=abc.
                String url = "http://android.share.example/form/android50/" + offer.pubCode + "/?ch=android50&uid=" + uid;
                // The body is HTML that shareDetails turns into styled text with Html.fromHtml,
                // followed by the gen_msg_body string.
                String body = "<p>Browser URL:</p>" + "<p>" + "<a href = " + url + ">" + offer.pubName + "</p>" + "<p>" + offer.pubShortDesc + "</p>";
                body = body + getResources().getString(R.string.gen_msg_body);
                mailContent.body = body;
            }
        }
        return mailContent;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int selectedIndex) {
        currentPageIndex = selectedIndex;

    }
}
