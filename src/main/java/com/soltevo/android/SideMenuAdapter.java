/*
 * Builds the entries of a side-menu list and tells the base adapter how to draw and dispatch each
 * one. The constructor registers a row layout and filler callback for each entry kind, then calls
 * constructMenuItems. That method clears the list and refills it from database queries,
 * transfer-queue job counts and billing state. getLayoutId picks a row layout from an entry's
 * exact class, getItemId turns an entry into an ACTION constant for click handling, and isEnabled
 * blocks clicks on headline and space rows.
 */
package com.soltevo.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branero.androidutils.GenericStateAdapter;
import com.soltevo.android.billing.InAppBillingHelper;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.AccountDao;
import com.soltevo.android.database.dao.Link;
import com.soltevo.android.database.dao.LinkDao;
import com.soltevo.android.providers.Provider;
import com.soltevo.android.providers.ProviderManager;
import com.soltevo.android.transfers.impl.DownloadQueue_;
import com.soltevo.android.transfers.impl.UploadQueue_;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.Arrays;
import java.util.List;

public class SideMenuAdapter
        extends GenericStateAdapter
{
    public static final String BROADCAST_ACTION = "com.soltevo.BROADCAST_SIDEMENU";

    /**
     * Ids returned by getItemId. Single-line and notification entries carry their own, while
     * account and link entries get ACTION_SHOW_SERVICE and ACTION_SHOW_LINK by type.
     */
    public static final int ACTION_DOWNLOADING = 1000;
    public static final int ACTION_UPLOADING = 1001;
    public static final int ACTION_FAVOURITES = 1002;
    public static final int ACTION_OFFLINE = 1003;
    public static final int ACTION_MANAGE_ACCOUNTS = 1004;
    public static final int ACTION_MANAGE_LINKS = 1005;
    public static final int ACTION_SHOW_SERVICE = 1006;
    public static final int ACTION_SHOW_LINK = 1007;
    public static final int ACTION_SETTINGS = 1008;
    public static final int ACTION_BUY = 1009;
    public static final int ACTION_LOCAL = 1010;
    public static final int ACTION_PROMO_CODE = 1011;

    /**
     * Section title row. resourceName holds a string resource id; 0 makes the headline filler show
     * blank text instead of a title.
     */
    private class HeadlineRecord
    {
        private final int resourceName;
        private final boolean selected;

        public HeadlineRecord(int pResourceName)
        {
            selected = false;
            resourceName = pResourceName;
        }
    }

    /**
     * Row with a counter badge. id is the ACTION constant getItemId returns, and resourceImage is
     * a drawable resource id for the grey-tinted icon.
     */
    private class NotificationRecord
    {
        private final int resourceName;
        private final int resourceImage;
        private final boolean selected;
        private final int id;
        /**
         * Copied once when the menu is built, so the badge does not follow its queue until
         * constructMenuItems runs again.
         */
        public int notificationCount = 0;

        public NotificationRecord(int pResourceName, int pId, int pResourceImage, int pCount)
        {
            selected = false;
            resourceImage = pResourceImage;
            resourceName = pResourceName;
            id = pId;
            notificationCount = pCount;
        }
    }

    /**
     * One row per provider that has accounts. constructMenuItems fills its fields instead of a
     * constructor. service is the provider id, looked up again for the bar color when the row is
     * drawn.
     */
    public class AccountRecord
    {
        public int service;
        private int accountCount;
        private int logo;
        private String serviceName;
    }

    /**
     * Plain action row. id is returned by getItemId so a click handler can tell the actions apart.
     */
    private class SingleLineRecord
    {
        private final int id;
        private final int resourceName;
        private final int resourceImage;
        private final boolean selected;

        public SingleLineRecord(int pResourceName, int pId, int pResourceImage)
        {
            selected = false;
            resourceName = pResourceName;
            id = pId;
            resourceImage = pResourceImage;
        }
    }

    /**
     * Marker entry with no data. Its row shows nothing, and isEnabled keeps it from being clicked.
     */
    private class SpaceRecord
    {
    }

    @Override
    public android.view.View getView(int position, View convertView, ViewGroup parent)
    {
        // Only delegates to the base adapter.
        return super.getView(position , convertView, parent);
    }

    public SideMenuAdapter(Context pContext)
    {
        super(pContext);

        // Each layout that getLayoutId can return gets its filler registered here, before
        // constructMenuItems adds entries that use them.
        registerAccountView();
        registerHeadlineView();
        registerNotificationView();
        registerSingleLineView();
        registerSpaceView();
        registerSynchronizationView();

        constructMenuItems(pContext);
    }

    /**
     * Rebuilds the whole list in a fixed order: services headline, provider rows, manage accounts,
     * files headline, local, favourites, download and upload counters, synchronization headline,
     * links, manage links, a blank headline, settings, then the billing rows. clear() first keeps
     * repeated calls from duplicating entries. notifyDataSetChanged at the end makes the list
     * redraw.
     */
    public void constructMenuItems(Context pContext)
    {
        clear();

        String s = ("Synchronization");
        new StringBuilder(String.valueOf(s)).append(s).toString();

        add(new HeadlineRecord(R.string.sidemenu_headline_services));

        // One entry per provider that has at least one account
        for (int serviceId: ApplicationConstants.PROVIDERS)
        {
            Provider provider = ProviderManager.getInstance().getProviderById(serviceId);
            // One count query per provider id on every rebuild; a provider with zero accounts gets
            // no row.
            QueryBuilder<Account> queryBuilder = DaoHelper.getAccountDao().queryBuilder();
            queryBuilder.where(AccountDao.Properties.ProviderId.eq(Integer.valueOf(serviceId)));
            long count = queryBuilder.buildCount().count();

            if(count > 0)
            {
                // For a provider with 3 stored accounts this row shows the provider's name and the
                // subtitle "3 accounts".
                AccountRecord r = new AccountRecord();
                r.service = serviceId;
                r.serviceName = provider.getName();
                r.accountCount = (int) count;
                r.logo = provider.getLogo();
                add(r);
            }
        }
        add(new SingleLineRecord(R.string.sidemenu_manage_accounts, ACTION_MANAGE_ACCOUNTS, R.drawable.ic_action_accounts));

        add(new HeadlineRecord(R.string.sidemenu_headline_files_and_folders));


        add(new SingleLineRecord(R.string.sidemenu_local, ACTION_LOCAL, R.drawable.ic_action_collections_collection));

        add(new SingleLineRecord(R.string.sidemenu_favourites, ACTION_FAVOURITES, R.drawable.ic_action_star_sidemenu));

        // The queues are asked for their job counts now, and the ints are copied into the two
        // notification records.
        int downloadCount = DownloadQueue_.getInstance_(pContext).getJobCount();
        int uploadCount = UploadQueue_.getInstance_(pContext).getJobCount();
        add(new NotificationRecord(R.string.sidemenu_downloading, ACTION_DOWNLOADING, R.drawable.ic_action_download, downloadCount));
        add(new NotificationRecord(R.string.sidemenu_uploading, ACTION_UPLOADING, R.drawable.ic_action_upload, uploadCount));

        add(new HeadlineRecord(R.string.sidemenu_synchronization));

        // Non-system, non-deleted links of supported providers
        QueryBuilder<Link> queryBuilder = DaoHelper.getLinkDao().queryBuilder();
        // Matches SystemLink equal to 0 or null, so rows where the column was never set also count
        // as non-system.
        WhereCondition orCondition = queryBuilder.or(LinkDao.Properties.SystemLink.eq(0), LinkDao.Properties.SystemLink.isNull());
        // The two conditions passed to where are joined with AND: a link must be not deleted and
        // also match the SystemLink condition.
        queryBuilder.where(LinkDao.Properties.Deleted.eq(false), orCondition);
        // Descending by name, so link rows appear in reverse alphabetical order.
        queryBuilder.orderDesc(LinkDao.Properties.Name);

        List<Link> links = queryBuilder.build().list();
        // Links whose provider id is not in ApplicationConstants.PROVIDERS are dropped here in
        // Java, after the query has loaded them.
        List<Integer> services = Arrays.asList(ApplicationConstants.PROVIDERS);
        for(Link link: links)
        {
            if(services.contains(link.getProviderId()))
                add(link);
        }

        add(new SingleLineRecord(R.string.sidemenu_manage_links, ACTION_MANAGE_LINKS, R.drawable.ic_action_add));

        // Resource id 0 gives a headline with no title, which separates the settings rows from the
        // links above.
        add(new HeadlineRecord(0));
        add(new SingleLineRecord(R.string.sidemenu_settings, ACTION_SETTINGS, R.drawable.ic_action_settings));

        // A non-PRO user sees both billing rows. A PRO user sees neither while
        // TEST_PROMOTION_LICENSE_CHECK is false, and sees only the promo-code row while it is
        // true.
        if(!InAppBillingHelper.isPRO()) {
            add(new SingleLineRecord(R.string.become_pro, ACTION_BUY, R.drawable.ic_action_rating_favorite));
        }
        if (ApplicationConstants.TEST_PROMOTION_LICENSE_CHECK || !InAppBillingHelper.isPRO()) {
            add(new SingleLineRecord(R.string.enter_promo_code, ACTION_PROMO_CODE, R.drawable.ic_action_hardware_keyboard));
        }


        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position)
    {
        Object item = this.getItem(position);
        // Each account row shares one id and each link row shares another, so a click handler
        // needs getItem(position) to know which provider or link was picked. Headlines and spaces
        // give -1.
        return item instanceof SingleLineRecord ? ((SingleLineRecord)item).id
                : (item instanceof AccountRecord ? ACTION_SHOW_SERVICE
                   : (item instanceof NotificationRecord ? ((NotificationRecord)item).id
                      : (item instanceof Link ? ACTION_SHOW_LINK : -1)));
    }

    @Override
    public int getLayoutId(Object pItem)
    {
        // Compares exact classes rather than using instanceof, so an instance of a subclass of any
        // entry type maps to 0.
        return pItem.getClass().equals(AccountRecord.class) ? R.layout.row_sidemenu_account
               : (pItem.getClass().equals(HeadlineRecord.class) ? R.layout.row_sidemenu_headline
                  : (pItem.getClass().equals(NotificationRecord.class) ? R.layout.row_sidemenu_notification
                     : (pItem.getClass().equals(SingleLineRecord.class) ? R.layout.row_sidemenu_single_line
                        : (pItem.getClass().equals(SpaceRecord.class) ? R.layout.row_sidemenu_space
                           : (pItem.getClass().equals(Link.class) ? R.layout.row_sidemenu_link
                              : 0)))));
    }

    @Override
    public boolean isEnabled(int position)
    {
        Object item = this.getItem(position);
        // Headline and space rows act only as dividers and cannot be selected.
        return !item.getClass().equals(SpaceRecord.class) && !item.getClass().equals(HeadlineRecord.class);
    }

    private void registerAccountView()
    {

        registerViewType(R.layout.row_sidemenu_account, new IViewCallback() {

            @Override
            public void onFillViewData(Object item, int position, GenericViewHolder pViewHolder)
            {
                AccountRecord pItem = (AccountRecord)item;
                TextView tvName = (TextView) pViewHolder.get(R.id.tvTitle);
                TextView tvLine = (TextView) pViewHolder.get(R.id.tvLine);
                ImageView ivLogo = (ImageView) pViewHolder.get(R.id.ivLogo);
                View provider = pViewHolder.get(R.id.provider);

                // The bar color is looked up again from the provider id at draw time. Name, count
                // and logo were copied into the record when the menu was built.
                int color = ProviderManager.getInstance().getProviderById(pItem.service).getColor();
                provider.setBackgroundColor(color);

                tvName.setText(pItem.serviceName);
                tvLine.setText(new StringBuilder(String.valueOf(pItem.accountCount)).append(" accounts").toString());

                Drawable drawable = loadDrawable(tvName.getContext(), pItem.logo).mutate();
                drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#8b8b8b"), PorterDuff.Mode.SRC_ATOP));

                // The logo set on the row is a freshly loaded drawable, shown without a color
                // filter.
                ivLogo.setImageDrawable(loadDrawable(tvName.getContext(), pItem.logo));
            }

            @Override
            public void onFillViewHolder(GenericViewHolder pViewHolder)
            {
                // Each id read with get in onFillViewData is added here so the holder can find
                // that view.
                pViewHolder.add(R.id.tvTitle);
                pViewHolder.add(R.id.tvLine);
                pViewHolder.add(R.id.ivLogo);
                pViewHolder.add(R.id.provider);
            }
        });
    }

    private void registerHeadlineView()
    {
        registerViewType(R.layout.row_sidemenu_headline, new IViewCallback() {

            @Override
            public void onFillViewData(Object item, int position, GenericViewHolder pViewHolder)
            {
                HeadlineRecord pItem = (HeadlineRecord)item;
                TextView tvName = (TextView) pViewHolder.get(R.id.tvTitle);

                // A blank title is still set for 0, so a recycled row does not keep text from an
                // earlier headline.
                if(pItem.resourceName > 0)
                    tvName.setText(pItem.resourceName);
                else
                    tvName.setText("  ");
            }

            @Override
            public void onFillViewHolder(GenericViewHolder pViewHolder)
            {
                pViewHolder.add(R.id.tvTitle);
            }
        });
    }

    private void registerNotificationView()
    {
        registerViewType(R.layout.row_sidemenu_notification, new IViewCallback() {

            @Override
            public void onFillViewData(Object item, int position, GenericViewHolder pViewHolder)
            {
                NotificationRecord pItem = (NotificationRecord)item;
                TextView tvName = (TextView) pViewHolder.get(R.id.tvTitle);
                TextView tvNotification = (TextView) pViewHolder.get(R.id.tvNotification);

                tvName.setText(pItem.resourceName);

                // Both branches set the visibility because convertView may be a recycled row that
                // an earlier entry left GONE or VISIBLE.
                if(pItem.notificationCount == 0)
                {
                    tvNotification.setVisibility(View.GONE);
                }
                else
                {
                    tvNotification.setVisibility(View.VISIBLE);
                    // Appending "" turns the count into text. Passing the int itself would pick
                    // the setText overload that treats it as a string resource id.
                    tvNotification.setText(pItem.notificationCount + "");
                }

                View provider = pViewHolder.get(R.id.provider);
                provider.setBackgroundColor(Color.parseColor("#bdbdbd"));

                ImageView ivLogo = (ImageView) pViewHolder.get(R.id.ivLogo);

                // mutate gives this drawable its own state, so the grey filter does not tint other
                // drawables loaded from the same resource.
                Drawable drawable = loadDrawable(tvName.getContext(), pItem.resourceImage).mutate();
                drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#8b8b8b"), PorterDuff.Mode.SRC_ATOP));
                ivLogo.setImageDrawable(drawable);
            }

            @Override
            public void onFillViewHolder(GenericViewHolder pViewHolder)
            {
                pViewHolder.add(R.id.tvTitle);
                pViewHolder.add(R.id.tvNotification);
                pViewHolder.add(R.id.ivLogo);
                pViewHolder.add(R.id.provider);
            }
        });
    }

    private void registerSingleLineView()
    {
        registerViewType(R.layout.row_sidemenu_single_line, new IViewCallback() {

            @Override
            public void onFillViewData(Object item, int position, GenericViewHolder pViewHolder)
            {
                SingleLineRecord pItem = (SingleLineRecord)item;
                TextView tvName = (TextView) pViewHolder.get(R.id.tvTitle);
                // resourceName is a string resource id, so the int overload of setText resolves it
                // to the localized title.
                tvName.setText(pItem.resourceName);

                View provider = pViewHolder.get(R.id.provider);
                provider.setBackgroundColor(Color.parseColor("#bdbdbd"));

                ImageView ivLogo = (ImageView) pViewHolder.get(R.id.ivLogo);

                Drawable drawable = loadDrawable(tvName.getContext(), pItem.resourceImage).mutate();
                drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#8b8b8b"), PorterDuff.Mode.SRC_ATOP));
                ivLogo.setImageDrawable(drawable);

            }

            @Override
            public void onFillViewHolder(GenericViewHolder pViewHolder)
            {
                pViewHolder.add(R.id.tvTitle);
                pViewHolder.add(R.id.provider);
                pViewHolder.add(R.id.ivLogo);
            }
        });
    }

    private void registerSpaceView()
    {
        // Space rows have no views to find or fill, so both callbacks are empty.
        registerViewType(R.layout.row_sidemenu_space, new IViewCallback() {

            @Override
            public void onFillViewData(Object item, int position, GenericViewHolder pViewHolder)
            {
            }

            @Override
            public void onFillViewHolder(GenericViewHolder pViewHolder)
            {
            }
        });
    }

    private void registerSynchronizationView()
    {
        registerViewType(R.layout.row_sidemenu_link, new IViewCallback() {

            @Override
            public void onFillViewData(Object item, int position, GenericViewHolder pViewHolder)
            {
                Link pItem = (Link)item;
                TextView tvName = (TextView) pViewHolder.get(R.id.tvTitle);
                TextView tvLine = (TextView) pViewHolder.get(R.id.tvLine);
                ImageView ivLogo = (ImageView) pViewHolder.get(R.id.ivLogo);
                View provider = pViewHolder.get(R.id.provider);

                provider.setBackgroundColor(Color.parseColor("#bdbdbd"));

                tvName.setText(pItem.getName());

                // The subtitle is the name of the account the link belongs to, fetched through the
                // link entity.
                tvLine.setText(pItem.getAccount().getName());

                // The icon comes from the link's provider, found by its provider id, and gets the
                // same grey tint as the other rows.
                Provider service = ProviderManager.getInstance().getProviderById(pItem.getProviderId());
                Drawable drawable = loadDrawable(tvName.getContext(), service.getLogo()).mutate();
                drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#8b8b8b"), PorterDuff.Mode.SRC_ATOP));

                ivLogo.setImageDrawable(drawable);
            }

            @Override
            public void onFillViewHolder(GenericViewHolder pViewHolder)
            {
                pViewHolder.add(R.id.tvTitle);
                pViewHolder.add(R.id.tvLine);
                pViewHolder.add(R.id.provider);
                pViewHolder.add(R.id.ivLogo);
            }
        });
    }

}
