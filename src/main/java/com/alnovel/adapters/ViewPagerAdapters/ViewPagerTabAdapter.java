/*
 * Supplies the current-orders and past-orders tabs to a ViewPager and lets the owning
 * MyOrderFragment push fresh order data into a tab page that is alive. instantiateItem records
 * each page fragment by position, and getFragment later looks it up there, reads the order model
 * from myOrderFragment and passes it to the page's setDataInViews. Pages built by getItem start
 * with no data, and getFragment does nothing for a position whose fragment has not been
 * instantiated yet.
 */
package com.alnovel.adapters.ViewPagerAdapters;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.alnovel.fragments.ordersFragments.CurrentOrderFragment;
import com.alnovel.fragments.ordersFragments.MyOrderFragment;
import com.alnovel.fragments.ordersFragments.PastOrderFragment;
import com.alnovel.model.customer.orders.CurrentOrdersModel;
import com.alnovel.model.customer.orders.OrdersListModel;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerTabAdapter extends FragmentStatePagerAdapter {

    /**
     * Source of the order data; getFragment calls getOrderDetailModel on it each time, so that
     * model and its status must be non-null by then.
     */
    MyOrderFragment myOrderFragment;
    //FragmentManager
    private FragmentManager fragmentManager;

    //to store all fragments
    private SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    private int position=0;

    /**
     * Page count comes from the constructor; getItem builds fragments only for positions 0 and 1,
     * so the count is expected to be at most 2.
     */
    private int numberOfFragments = 0;


    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();




    //constructor
    public ViewPagerTabAdapter(FragmentManager fm, int numberOfFragments, MyOrderFragment myOrderFragment) {
        super(fm);
        this.fragmentManager = fm;
        this.numberOfFragments = numberOfFragments;
        this.myOrderFragment = myOrderFragment;
    }

    /**
     * The state adapter calls this only when it holds no fragment for the position, so each call
     * returns a new page that has no data until getFragment fills it.
     */
    @Override
    public Fragment getItem(int position) {

        Fragment frag = null;
        switch (position) {
            case 0:
                frag = new CurrentOrderFragment();
                 break;

            case 1:
                frag = new PastOrderFragment();
                break;
        }

        return frag;
    }


    @Override
    public int getCount() {
        return numberOfFragments;

    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The superclass may hand back a restored fragment instead of one from getItem, so
        // recording what it returns keeps the map on the fragment actually shown.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    //push the order data into the registered fragment at the given position

    public void getFragment(int position) {

        this.position = position;

        switch (position) {
            case 0:
                // The cast relies on position 0 holding the CurrentOrderFragment that getItem
                // creates; a null lookup means the page is not built yet and the update is
                // skipped.
                CurrentOrderFragment currentOrderFragment = (CurrentOrderFragment) registeredFragments.get(position);
                if (currentOrderFragment != null) {

                    OrdersListModel orderDetailModel = myOrderFragment.getOrderDetailModel();
                    String orderStatus = orderDetailModel.getOrderStatus();

                    // An order status of "false", in any letter case, means no order data: the
                    // current tab gets an empty CurrentOrdersModel and the past tab an empty list,
                    // with the status passed along either way.
                    if(!orderStatus.equalsIgnoreCase("false")){

                        //Update views with data
                        currentOrderFragment.setDataInViews( orderDetailModel.getCurrentOrder(),orderDetailModel.getOrderStatus());
                    }
                    else {
                        currentOrderFragment.setDataInViews( new CurrentOrdersModel(),orderDetailModel.getOrderStatus());
                    }


                }

                break;

            case 1:
                PastOrderFragment pastOrderFragment = (PastOrderFragment) registeredFragments.get(position);
                if (pastOrderFragment!=null) {

                    OrdersListModel orderDetailModel = myOrderFragment.getOrderDetailModel();
                    String orderStatus = orderDetailModel.getOrderStatus();

                    if(!orderStatus.equalsIgnoreCase("false")){

                        //Update views with data
                        pastOrderFragment.setDataInViews( orderDetailModel.getPastOrderArraylist(),orderDetailModel.getOrderStatus());
                    }
                    else {
                        pastOrderFragment.setDataInViews( new ArrayList<>(),orderDetailModel.getOrderStatus());
                    }


                }

                break;

            default:
                break;
        }

    }


    @Override
    public CharSequence getPageTitle (int position){

        // Titles follow getItem's positions; any other position gets a null title.
        switch (position) {
            case 0:
                return "Current Orders";

            case 1:
                return "Past Orders";

            default:
                return null;
        }
    }
}
