/*
 * Second step of the link wizard, where the user picks a local folder, a remote folder for the
 * current account and a transfer direction. Each folder is shown as a path label on a clickable
 * spinner. Clicking a path spinner opens a folder picker dialog. Picker events received on the
 * main thread are passed to onLocalFolderSelected or onRemoteFolderSelected, which store the
 * folder and rewrite the label. Bus events are handled only between onStart and onStop. An account
 * selection resets both folders, and a direction choice is reposted on the bus as its spinner
 * position.
 */
package com.soltevo.android.links.ui;

import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.soltevo.android.BaseFragment;
import com.soltevo.android.R;
import com.soltevo.android.database.dao.Link;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.transfers.DownloadHelper;
import com.soltevo.android.ui.filebrowser.FileNameModifier;
import com.soltevo.android.ui.folderpicker.local.LocalFolderPicker;
import com.soltevo.android.ui.folderpicker.local.LocalFolderPickerEvent;
import com.soltevo.android.ui.folderpicker.local.LocalFolderPicker_;
import com.soltevo.android.ui.folderpicker.remote.RemoteFolderPicker;
import com.soltevo.android.ui.folderpicker.remote.RemoteFolderPickerEvent;
import com.soltevo.android.ui.folderpicker.remote.RemoteFolderPicker_;
import com.soltevo.android.ui.views.SimpleSpinner;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.Trace;
import com.googlecode.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

import java.io.File;

@EFragment(R.layout.fragment_create_link_wizard_step2)
public class CreateLinkWizardStep2 extends BaseFragment implements SimpleSpinner.ISimpleSpinnerListener,
        AdapterView.OnItemSelectedListener {

    @ViewById
    protected SimpleSpinner spLocalPath;

    @ViewById
    protected SimpleSpinner spRemotePath;

    @ViewById
    protected Spinner       spDirection;

    @ViewById
    protected Spinner       spFileSizeLimit;

    /**
     * Null until a remote folder is picked. onRemoteFolderSelected(null) leaves it unchanged, and
     * while it is null the remote picker opens with folder id -1.
     */
    protected RemoteEntry   remoteFolder;

    private File            localFolder;

    /**
     * Set only from outside through setAccountId and handed to the remote picker so that it
     * browses this account.
     */
    private long            accountId;

    protected Link          link = new Link();

    @AfterViews
    protected void afterViews()
    {
        // Both path spinners report clicks to onSpinnerClicked, which tells them apart by view id.
        spLocalPath.setListener( this );
        spRemotePath.setListener( this );

        DirectionSpinnerAdapter aData = new DirectionSpinnerAdapter( getActivity() );
        spDirection.setAdapter( aData );
        spDirection.setOnItemSelectedListener( this );
        // Starts at the SD root. A root of /mnt/sdcard becomes /mnt/sdcard/ once the separator is
        // added, and stripping the root leaves the label /.
        onLocalFolderSelected( DownloadHelper.getSDRoot() );
    }

    @Trace
    public void onEventMainThread( LocalFolderPickerEvent pEvent )
    {
        onLocalFolderSelected( pEvent.getFolder() );
    }

    @Trace
    public void onLocalFolderSelected( File pFolder )
    {
        if ( pFolder == null )
        {
            // A null folder falls back to the external storage directory, so a null event still
            // stores a real folder.
            pFolder = Environment.getExternalStorageDirectory();
        }
        setLocalFolder( pFolder );
        String aText = pFolder.getAbsolutePath();
        // The trailing separator makes a folder equal to the SD root reduce to / rather than to
        // nothing. For example, /mnt/sdcard/Music ends up as /Music/.
        if ( !aText.endsWith( File.separator ) )
        {
            aText += File.separator;
        }
        aText = aText.replace( DownloadHelper.getSDRoot().getAbsolutePath(), "" );
        // Only reached when the whole text matched the root path; the label then shows /.
        if ( aText.length() == 0 )
        {
            aText = "/";
        }
        spLocalPath.setText( aText );
    }

    @Trace
    public void onRemoteFolderSelected( RemoteEntry pFolder )
    {
        if ( pFolder == null )
        {
            // A null choice resets only the label, and remoteFolder keeps its previous value.
            spRemotePath.setText( "/" );
        }
        else
        {
            remoteFolder = pFolder;
            String aText = getRemotePath( pFolder );
            spRemotePath.setText( aText );
        }
    }

    @Trace
    public void onEventMainThread( RemoteFolderPickerEvent pEvent )
    {
        onRemoteFolderSelected( pEvent.getFolder() );
    }

    @Trace
    protected String getRemotePath( RemoteEntry pFolder )
    {
        // Walks parent links upward and prepends each name. For a file b.txt in a top-level folder
        // docs, the text goes / then /b.txt then /docs/b.txt, and the walk stops at the null
        // parent. A folder docs on its own gives /docs/, so folder paths end with a slash and file
        // paths do not.
        String aPath = "/";
        if ( !pFolder.getFolder() )
        {
            aPath += FileNameModifier.modify( pFolder );
            pFolder = pFolder.getParent();
        }
        while ( pFolder != null )
        {
            aPath = "/" + FileNameModifier.modify( pFolder ) + aPath;
            pFolder = pFolder.getParent();
        }

        return aPath;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Registering here and unregistering in onStop limits bus delivery to the started state.
        EventBus.getDefault().register( this );
    }

    @Override
    public void onStop()
    {
        super.onStop();
        EventBus.getDefault().unregister( this );
    }

    @Override
    public void onSpinnerClicked( SimpleSpinner pSpinner )
    {
        switch ( pSpinner.getId() )
        {
            case R.id.spLocalPath:
                // A null path is passed while no local folder is stored.
                String aFolderPath = null;
                if ( getLocalFolder() != null )
                {
                    aFolderPath = getLocalFolder().getAbsolutePath();
                }
                LocalFolderPicker aLocalFolderPicker = LocalFolderPicker_.builder().folderPath( aFolderPath ).build();
                showDialog( aLocalFolderPicker, 0 );
                break;
            case R.id.spRemotePath:
                // -1 stands for no remote folder chosen yet.
                long aRemotePath = -1;
                if ( remoteFolder != null )
                {
                    aRemotePath = remoteFolder.getId();
                }
                System.out.println( "Account: " + accountId );
                RemoteFolderPicker aRemoteFolderPicker = RemoteFolderPicker_.builder().accountId( getAccountId() )
                        .folderId( aRemotePath ).build();
                showDialog( aRemoteFolderPicker, 0 );
                break;
        }
    }

    public void onEvent( LinkWizardAccountSelectedEvent pEvent )
    {
        // Any account selection resets both folders: the remote entry is dropped, the local folder
        // becomes external storage, and both labels show /.
        remoteFolder = null;
        setLocalFolder( Environment.getExternalStorageDirectory() );
        spLocalPath.setText( "/" );
        spRemotePath.setText( "/" );
    }

    @Trace
    public File getLocalFolder()
    {
        return localFolder;
    }

    @Trace
    public void setLocalFolder( File pLocalFolder )
    {
        localFolder = pLocalFolder;
    }

    public long getAccountId()
    {
        return accountId;
    }

    public void setAccountId( long pAccountId )
    {
        accountId = pAccountId;
    }

    @Override
    public void onItemSelected( AdapterView<?> pArg0, View pArg1, int pArg2, long pArg3 )
    {
        // Reposts the raw position. With the direction adapter, 0 is download, 1 is upload and 2
        // is both, which is the mapping EditLinkFragment uses when it restores a link.
        EventBus.getDefault().post( new LinkWizardDirectionSelectedEvent( pArg2 ) );

    }

    @Override
    public void onNothingSelected( AdapterView<?> pArg0 )
    {
    }

}
