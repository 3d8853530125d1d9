/*
 * Adapter for the transfer direction spinner. Each row is a string from the synchronization
 * directions array, shown with a title and an icon picked by its position. The constructor
 * registers the row layout with a callback that records the logo and title views in a view holder
 * and later fills them for each row. It then loads the strings and notifies the spinner.
 */
package com.soltevo.android.links.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.branero.androidutils.GenericStateAdapter;
import com.soltevo.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DirectionSpinnerAdapter extends GenericStateAdapter {

    public DirectionSpinnerAdapter(Context pContext)
    {
        super( pContext );

        registerViewType( R.layout.row_spinner_account, new IViewCallback() {

            @Override
            public void onFillViewData( Object pRow, int pId, GenericViewHolder pViewHolder )
            {
                // Rows are the plain strings added in the constructor, which makes this cast hold.
                String pItem = (String) pRow;
                ImageView ivLogo = (ImageView) pViewHolder.get( R.id.ivLogo );
                TextView tvName = (TextView) pViewHolder.get( R.id.tvTitle );
                tvName.setText( pItem );

                // pId picks the icon: 0 gives download, 1 gives upload, and any other value keeps
                // the combined up and down icon. The array must therefore be ordered download,
                // upload, both.
                int aResId = R.drawable.ic_action_up_down;
                switch ( pId )
                {
                    case 0:
                        aResId = R.drawable.ic_action_download;
                        break;
                    case 1:
                        aResId = R.drawable.ic_action_upload;
                }
                Drawable aLogo = loadDrawable( ivLogo.getContext(), aResId );
                ivLogo.setImageDrawable( aLogo );
            }

            @Override
            public void onFillViewHolder( GenericViewHolder pViewHolder )
            {
                // These are the same two ids that onFillViewData reads back from the holder.
                pViewHolder.add( R.id.ivLogo );
                pViewHolder.add( R.id.tvTitle );

            }
        } );

        String[] someItems = pContext.getResources().getStringArray( R.array.synchronization_directions );
        List<String> someRows = new ArrayList<String>();
        Collections.addAll( someRows, someItems );
        addAll( someRows );

        notifyDataSetChanged();
    }

    @Override
    public int getLayoutId( Object pItem )
    {

        // Every row uses the single registered layout.
        return R.layout.row_spinner_account;
    }

    @Override
    public boolean isEnabled( int position )
    {
        // Every position can be selected.
        return true;
    }

}
