/*
 * Covers Home's bottom tabs, the sliding drawer, the FAQ and terms screens, and the rate entry,
 * all reached from a signed-in customer's Home. Tabs are checked by the fragment in the container,
 * the toolbar title and the resource id each tab icon was built from. The drawer is checked by
 * view translations after the main looper's clock is moved on, and the rate entry by which intents
 * the package manager can resolve.
 */
package com.alnovel.account;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnovel.R;
import com.alnovel.activities.drawerMenu.FaqActivity;
import com.alnovel.activities.drawerMenu.TermsConditionActivity;
import com.alnovel.activities.home.customer.homeClass.HomeActivity;
import com.alnovel.fragments.featuredFragment.FeaturedFragment;
import com.alnovel.fragments.myProfileFragment.MyProfileFragment;
import com.alnovel.fragments.ordersFragments.MyOrderFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5, 20 and 21: Home's tabs and sliding drawer, FAQ and terms, rating the app. */
public class HomeDrawerTest extends AccountTestBase {

    /**
     * Waits until the container holds an instance of the expected fragment class, then checks the
     * title and all three icons, so a tab that swaps only some of them fails.
     */
    private static void assertTab(HomeActivity home, Class<?> fragment, String title, int featured, int orders, int profile) {
        waitFor(() -> fragment.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.mContainer)));
        assertEquals(title, ((TextView) home.findViewById(R.id.titleToolbar)).getText().toString());
        assertEquals(featured, icon(home, R.id.featured_img));
        assertEquals(orders, icon(home, R.id.my_order_img));
        assertEquals(profile, icon(home, R.id.my_profile));
    }

    /**
     * Compares the resource id the drawable was created from, not its pixels, so the selected and
     * plain icons are told apart by id.
     */
    private static int icon(HomeActivity home, int id) {
        return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Advances the main looper's clock by one second, so timed work started by a tap, such as the
     * drawer's slide, runs to its end.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void tabsSwapFragmentTitleAndIcons() {
        HomeActivity home = home();
        // Home starts on the featured tab, titled "Menu", with only the featured icon in its
        // selected form.
        assertTab(home, FeaturedFragment.class, "Menu", R.drawable.feature_selected, R.drawable.order, R.drawable.my_profile);
        home.findViewById(R.id.mMyOrderLay).performClick();
        assertTab(home, MyOrderFragment.class, "My Orders", R.drawable.featured, R.drawable.order_selected, R.drawable.my_profile);
        home.findViewById(R.id.mMyProfileLay).performClick();
        assertTab(home, MyProfileFragment.class, "Profile", R.drawable.featured, R.drawable.order, R.drawable.profile_selected);
    }

    @Test
    public void menuSlidesDrawerInAndOutWithHeader() {
        HomeActivity home = home();
        View drawer = home.findViewById(R.id.drawer_slide_lay);
        View header = home.findViewById(R.id.headerLayout);
        // The drawer is 80 percent of the screen width with integer division, e.g. 1080 px gives
        // 864; closed, it sits that far to the left, fully off screen.
        int width = home.getResources().getDisplayMetrics().widthPixels * 80 / 100;
        assertEquals(width, drawer.getWidth());
        assertEquals(-width, drawer.getTranslationX(), 0.5);

        // Opening slides the drawer to 0 and pushes the header right by the drawer's width; the
        // 0.5 delta allows for float rounding.
        home.findViewById(R.id.menuLay).performClick();
        settle();
        assertEquals(0, drawer.getTranslationX(), 0.5);
        assertEquals(width, header.getTranslationX(), 0.5);

        // A second menu tap reverses both moves.
        home.findViewById(R.id.menuLay).performClick();
        settle();
        assertEquals(-width, drawer.getTranslationX(), 0.5);
        assertEquals(0, header.getTranslationX(), 0.5);
    }

    @Test
    public void faqAndTermsShowTheirTextAndGoBack() {
        HomeActivity home = home();
        FaqActivity faq = fromDrawer(home, R.id.mFaqClick, FaqActivity.class);
        assertEquals(faq.getString(R.string.faq_text), ((TextView) faq.findViewById(R.id.mFaqText)).getText().toString());
        faq.findViewById(R.id.mBackButton).performClick();
        assertTrue(faq.isFinishing());

        TermsConditionActivity terms = fromDrawer(home, R.id.mTermClick, TermsConditionActivity.class);
        assertEquals(terms.getString(R.string.terms_text), ((TextView) terms.findViewById(R.id.mTermsText)).getText().toString());
        terms.findViewById(R.id.mBackButton).performClick();
        assertTrue(terms.isFinishing());
    }

    @Test
    public void rateOpensTheStoreOrElseTheWebPage() {
        HomeActivity home = home();
        // With checkActivities on, starting an intent that no activity resolves throws, as on a
        // device without a matching app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Uri market = Uri.parse("market://details?id=com.alnovel");
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.alnovel");
        // At first only the web listing can be opened, so the app has to fall back from the store
        // link.
        handles(new Intent(Intent.ACTION_VIEW, web), "browser");

        // No store app: the web listing.
        home.findViewById(R.id.menuLay).performClick();
        home.findViewById(R.id.mRateClick).performClick();
        assertEquals(web, shadowOf(home).getNextStartedActivity().getData());

        // Once an app handles the market link, the rate entry opens it instead of the web page.
        handles(new Intent(Intent.ACTION_VIEW, market), "store");
        home.findViewById(R.id.menuLay).performClick();
        home.findViewById(R.id.mRateClick).performClick();
        assertEquals(market, shadowOf(home).getNextStartedActivity().getData());
    }

    /**
     * Registers a resolvable activity for the intent under the given package name, so the package
     * manager reports it as handled.
     */
    private static void handles(Intent intent, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = "Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }
}
