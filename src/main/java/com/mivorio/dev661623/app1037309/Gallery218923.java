/*
 * Shows the bundled gallery photos as a grid of thumbnails and lets the user open a photo, set it
 * as the wallpaper or share it. Tapping a cell sends its position to onItemClick, which opens the
 * detail activity. A long press builds a context menu, and onContextItemSelected sends its choice
 * to setAsWallpaper or to a share intent. setAsWallpaper either streams the asset into
 * WallpaperManager or copies it to public storage, registers the copy with the media store and
 * opens the system "set as" chooser. The wallpaperPending flag is shared with a receiver that
 * onCreate registers and onDestroy unregisters, so a success toast appears only after this screen
 * started a wallpaper change.
 */
package com.mivorio.dev661623.app1037309;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The grid position of a thumbnail is also used as the index into the full-size photo array, so
 * both string arrays must list the photos in the same order.
 */
public class Gallery218923 extends MivorioActivity implements ItemClickListener
{
    /**
     * Stays -1 until onCreate first resolves the theme, so a value set earlier is kept.
     */
    int themeId = -1;
    /**
     * This flag is static and read by the view holder, so it decides for every instance whether
     * the wallpaper menu entry is added at all.
     */
    private static boolean canSetWallpaper = !IntentHelper.isSetWallpaperUnsupported();
    private static boolean canShare = true;

    /**
     * One shared helper that isParentReachable queries with the "material" key.
     */
    private static MivorioActivity.NavigationHelper helper = new MivorioActivity.NavigationHelper();

    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    Gallery218923.PhotoAdapter adapter;

    private int pendingIndex = -1;
    /**
     * Holds the grid position between the menu choice and the permission callback, because
     * onRequestPermissionsResult does not receive the position.
     */
    private int selectedPosition;
    /**
     * Set just before a wallpaper stream is applied and cleared on failure or by the receiver, so
     * the success toast shows once per change started here.
     */
    private boolean wallpaperPending = false;

    /**
     * Created with the activity so the same instance can be registered in onCreate and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new Gallery218923.WallpaperReceiver();
    /**
     * Set to 2 before asking for storage permission; the rationale dialog passes it as the request
     * code, and it must match the case in onRequestPermissionsResult.
     */
    int pendingPermissionRequest;
    private Uri prepareImageUri( int index, boolean forWallpaper )
    {
        String path = getPhotoPath( index );

        File file = null;
        Uri newUri = null;

        if ( path != "" )
        {
            Uri oldUri = Uri.parse( path );
            if ( oldUri != null )
            {
                String fileName = oldUri.getLastPathSegment();
                // Takes everything from the last dot on, so "photo.jpg" gives ".jpg".
                String extension = fileName.substring( fileName.lastIndexOf( "." ) );

                String baseName;

                // In the non-wallpaper branch the base name is the whole file name, extension
                // included, so "photo.jpg" becomes "photo.jpg.jpg" once uniqueFileUrl appends the
                // extension.
                if ( forWallpaper )
                {
                    if ( fileName != null && !"".equals( fileName ) )
                    {
                        // Every wallpaper copy shares the base name "wallpaper", and
                        // uniqueFileUrl numbers them.
                        baseName = "wallpaper";
                        extension = fileName.substring( fileName.lastIndexOf( "." ) );
                    }
                    else
                    {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else
                {
                    if ( fileName != null && !"".equals( fileName ) )
                        baseName = fileName;
                    else
                    {
                        baseName = "image";
                        extension = ".jpg";
                    }
                }

                File dir;
                // getExternalStoragePublicDirectory exists only from API level 8, so older
                // platforms need the hand-built path.
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO )
                {
                    // On API level 8 or greater, use the public pictures directory
                    dir = new File( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ), File.separator + "FATI WASHA PHOTOS" );
                }
                else
                {
                    // For older platforms, build the pictures path by hand
                    dir = new File( Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "FATI WASHA PHOTOS" );
                }

                // mkdirs creates any missing parent folders; its result is not checked, so a
                // failure only shows up when the copy is written.
                if (!dir.exists() )
                    dir.mkdirs();

                String fileUrl = dir.getAbsolutePath();
                if ( fileUrl != null )
                    fileUrl = uniqueFileUrl( fileUrl, baseName, extension );

                if ( fileUrl != null )
                {
                    newUri = Uri.parse( fileUrl );
                    if ( newUri != null )
                        file = new File( newUri.getPath() );
                }

                // openFd reads the asset by its path inside the APK's assets, and that is why
                // getPhotoPath returns a path relative to the assets root.
                if ( file != null )
                {
                    try
                    {
                        AssetFileDescriptor afd = getResources().getAssets().openFd( path );

                        copyAsset( afd, file );

                        // Asks the media scanner to index the new file so galleries and the media
                        // store query in setAsWallpaper can find it.
                        sendBroadcast( new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri ) );
                    }
                    catch ( IOException e )
                    {
                        e.printStackTrace();
                        // Removes the partly written copy so a truncated image is not left in the
                        // pictures folder.
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return newUri;
    }

    private static String uniqueFileUrl( String dirUrl, String base, String ext )
    {
        String name = base + ext;

        File f = new File( dirUrl, name );
        for ( int i = 1; f.exists(); i++ )
        {
            name = base + i + ext;
            f = new File( dirUrl, name );
        }

        return "file://" + dirUrl + File.separator + name;
    }

    /**
     * Streams the asset behind the descriptor into outFile in 8 KiB chunks and rethrows any
     * IOException from reading, writing or closing, after printing it.
     */
    private static void copyAsset( AssetFileDescriptor afd, File outFile ) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            byte[] data = new byte[ 8 * 1024 ];
            int n;

            in = new BufferedInputStream( afd.createInputStream() );
            out = new BufferedOutputStream( new FileOutputStream( outFile ) );

            while ( ( n = in.read( data ) ) != -1 )
                out.write( data, 0, n );
        }
        catch ( IOException ex )
        {
            ex.printStackTrace();
            throw ex;
        }
        finally
        {
            // The input stream is closed before the output, and closing the buffered output is
            // what flushes the last chunk to the file.
            try
            {
                if ( in != null )
                    in.close();
                if ( out != null )
                    out.close();
            }
            catch ( IOException ex )
            {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Maps a grid position to the asset path of the full-size photo by prefixing the gallery
     * folder. An empty array entry gives an empty path, and callers treat that as "no photo". A
     * position beyond the array length throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath( int position )
    {
        String path = "";

        Resources res = getResources();

        String[] photoPaths = res.getStringArray( R.array.Gallery218923_photo_files );

        // Building the full path only for non-empty entries keeps the empty string as the single
        // marker that callers test for.
        if ( !photoPaths[ position ].equals( "" ) )
            path = "Gallery218923/gallery_1037309_661623_218923/" + photoPaths[ position ];

        return path;
    }

    /**
     * Applies the photo at position as the wallpaper. Before API level 9, when WallpaperHelper is
     * not available, the asset stream goes straight to WallpaperManager. Otherwise the photo is
     * copied to storage, looked up in or added to the media store, and offered through an
     * ACTION_ATTACH_DATA chooser. Its callers run it only once WRITE_EXTERNAL_STORAGE is granted,
     * because the copy is written to public storage.
     */
    private void setAsWallpaper( int position )
    {
        if ( canSetWallpaper )
        {
            // Before API level 9, set the wallpaper directly unless the chooser is to be used
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isAvailable() )
            {
                String path = getPhotoPath( position );

                if ( path != "" )
                {
                    try
                    {
                        // Raised before setStream so the WALLPAPER_CHANGED broadcast that follows
                        // finds it set and shows the success toast.
                        wallpaperPending = true;
                        try ( InputStream is = getResources().getAssets().open( path ) )
                        {
                            WallpaperManager wpm = WallpaperManager.getInstance( this );

                            wpm.setStream( is );
                        }
                        getActivityTitleForAnalytics();
                    }
                    catch ( IOException e )
                    {
                        wallpaperPending = false;
                        Toast toast = Toast.makeText( this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG );
                        toast.show();
                    }
                }
                return;
            }

            if ( canSetWallpaper )
            {
                String path = getPhotoPath( position );

                if ( path != "" )
                {
                    // canSetWallpaper is always true on this branch, so the copy always gets a
                    // "wallpaper" name.
                    Uri imageUri = prepareImageUri( position, canSetWallpaper );
                    File file = new File( imageUri.getPath() );

                    String filePath = file.getAbsolutePath();

                    String[] cols = { MediaStore.Images.Media._ID };

                    Uri uri = null;

                    // Look up the copied image in the media store, or add it if it is not there yet
                    ContentResolver resolver = getContentResolver();
                    // Matches media store rows whose DATA column equals the copy's absolute path;
                    // the path is passed as a bound argument, not pasted into the query.
                    String whereVal = MediaStore.Images.Media.DATA + "=? ";

                    String[] whereArgs = { filePath };
                    Cursor cursor = resolver.query( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cols, whereVal, whereArgs, null );
                    // An existing row gives a content URI of the form EXTERNAL_CONTENT_URI/<id>;
                    // otherwise a new row is inserted for the file, provided the copy exists on
                    // disk.
                    if ( cursor != null && cursor.moveToFirst() )
                    {
                        int imageId = cursor.getInt( cursor.getColumnIndex( MediaStore.Images.Media._ID ) );
                        uri = Uri.withAppendedPath( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf( imageId ) );
                    }
                    else if(file.exists())
                    {
                        ContentValues values = new ContentValues();
                        values.put( MediaStore.Images.Media.DATA, filePath );
                        uri = resolver.insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values );
                    }
                    if ( cursor != null )
                    {
                        cursor.close();
                    }

                    if( uri != null )
                    {
                        // ACTION_ATTACH_DATA with an image type makes the system offer apps that
                        // can use the image, such as a wallpaper picker.
                        Intent intent = new Intent( Intent.ACTION_ATTACH_DATA );
                        intent.setDataAndType( uri, "image/*" );
                        intent.putExtra( "mimeType", "image/*" );

                        // Lets the chosen app read (and write) the media store URI without holding
                        // storage permission itself.
                        intent.addFlags(
                                Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION );

                        String title = getString( R.string.set_as_chooser_title );
                        intent = Intent.createChooser( intent, title );
                        // Starts the chooser in its own task.
                        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                        getActivityTitleForAnalytics();

                        try
                        {
                            startActivity( intent );
                        }
                        catch( ActivityNotFoundException ignored )
                        {
                            // No activity handles the chooser, so fall back to setting the wallpaper directly

                            if ( WallpaperHelper.isAvailable() )
                                WallpaperHelper.start( this );
                            else
                            {
                                try
                                {
                                    if ( path != "" )
                                    {
                                        try
                                        {
                                            wallpaperPending = true;
                                            try ( InputStream is = getResources().getAssets().open( path ) )
                                            {
                                                WallpaperManager wpm = WallpaperManager.getInstance( this );

                                                wpm.setStream( is );
                                            }
                                            getActivityTitleForAnalytics();
                                        }
                                        catch ( IOException e )
                                        {
                                            wallpaperPending = false;
                                            Toast toast = Toast.makeText( this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG );
                                            toast.show();
                                        }
                                    }
                                }
                                catch( NullPointerException ignored2 )
                                {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the detail activity for the tapped photo. The class is looked up by name, and if it
     * cannot be found the tap does nothing. CLEAR_TOP brings an existing instance of that activity
     * to the top, and the position travels in the "index_position" extra.
     */
    @Override
    public final void onItemClick( int index )
    {
        try
        {
            String clsString = "com.mivorio.dev661623.app1037309.Gallery218923_Content";

            Class<?> cls = Class.forName( clsString );

            Intent intent = new Intent( this, cls );
            intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );

            intent.putExtra( "index_position", index );
            Navigator.launch( this, intent );
        }
        catch( ClassNotFoundException e )
        {
            // Do nothing
        }
    }

    /**
     * Returns the gallery's title string; the wallpaper code calls this but does not use the
     * result.
     */
    @Override protected String getActivityTitleForAnalytics()
    {
        return getString( R.string.Gallery218923_activity_title );
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

    @Override protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray( R.array.activity_000_classes );
    }

    @Override protected boolean isDetailActivity()
    {
        return false;
    }

    /**
     * Asks the shared helper whether the parent screen can be reached for the "material" key.
     */
    @Override protected boolean isParentReachable()
    {
        return helper.isReachable( this, "material" );
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * The context menu stores the action in the group ID (1 = wallpaper, 3 = share) and the grid
     * position in the item ID. A position of -1, the value RecyclerView uses when a holder has no
     * position, skips every action and goes to the superclass.
     */
    @Override public boolean onContextItemSelected( MenuItem item )
    {
        int position = item.getItemId();

        if ( position != -1 )
        {
            switch ( item.getGroupId() )
            {
                // Saving to storage needs WRITE_EXTERNAL_STORAGE. If it is already granted the
                // wallpaper is set now; if a rationale should be shown, a dialog explains it
                // first; otherwise the system request runs directly. In both request cases the
                // result arrives in onRequestPermissionsResult under code 2.
                case 1: // wallpaper

                    if ( canSetWallpaper )
                    {
                        // Both values must be stored before any request, because the permission
                        // result arrives later in a different callback.
                        pendingPermissionRequest = 2;
                        selectedPosition = position;

                        if ( ContextCompat.checkSelfPermission( this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED )
                            setAsWallpaper( selectedPosition );
                        else if( ActivityCompat.shouldShowRequestPermissionRationale( this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) )
                        {
                            String dialogPrompt = getString( R.string.file_save_permission_request );

                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick( DialogInterface dialog, int i )
                                {
                                    switch( i )
                                    {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // Only the OK button starts the request; Cancel uses
                                            // the same listener but reaches no case, so the dialog
                                            // just closes.
                                            ActivityCompat.requestPermissions( Gallery218923.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, pendingPermissionRequest );
                                            break;
                                    }
                                }
                            };

                            // Builds the dialog
                            AlertDialog.Builder builder = new AlertDialog.Builder( this );
                            AlertDialog.Builder result = builder.setMessage( dialogPrompt );
                            result = result.setPositiveButton( android.R.string.ok, listener ).setNegativeButton( android.R.string.cancel, listener );
                            result.create().show( );
                        }
                        else
                            ActivityCompat.requestPermissions( this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2 );
                    }
                    return true;

                // Save has no action here and falls through to the shared return true.
                case 2: // save

                    break;

                case 3: // share

                    if ( canShare )
                    {
                        Intent intent = null;

                        if ( canShare )
                        {
                            intent = new Intent( Intent.ACTION_SEND );
                            intent.setType( "image/jpeg" );

                            String path = getPhotoPath( position );

                            if ( path != "" )
                            {
                                // Shares the photo through a content URI built from the provider
                                // authority plus the asset path, so the receiving app reads it
                                // from the app's provider rather than from a file.
                                Uri uri = Uri.parse( "content://com.mivorio.dev661623.app1037309.provider.FileAssetProvider/" + path );

                                intent.putExtra( Intent.EXTRA_STREAM, uri );
                                String title = getString( R.string.share_using );
                                intent = Intent.createChooser( intent, title );
                            }
                            else
                                intent = null;
                        }

                        if ( intent != null )
                        {
                            startActivity( intent );
                            return true;
                        }
                    }
                    break;

                default:
                    return super.onContextItemSelected( item );
            }

            return true;
        }
        else
            return super.onContextItemSelected( item );
    }

    /**
     * Registers the wallpaper receiver, resolves the theme once, and builds the grid. The cell
     * width is a third of the shorter screen side, and then the column count is rounded up and the
     * width spread evenly. On a 1080x1920 screen that gives min(360, 640) = 360, 1080/360 = 3
     * columns and width 360. On a 1920x1080 screen it gives 360, 1920/360 = 5, and 5 < 5.33 raises
     * it to 6 columns of 1920/6 = 320.
     */
    @Override public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // Registered before anything else so a wallpaper change that completes while this activity
        // exists reaches the receiver.
        IntentFilter filter = new IntentFilter( Intent.ACTION_WALLPAPER_CHANGED );
        registerReceiver( wallpaperReceiver, filter );

        if ( themeId == -1 )
            themeId = AppIdProvider.getThemeId( this );

        // Fixed at 1, so the grid branch and the spacing decoration are always used.
        int layoutType = 1;

        setToolbarTitle( R.string.Gallery218923_activity_title );

        recyclerView = ( RecyclerView )findViewById( R.id.recycler );

        int itemWidth = 0;
        int columns = 0;

        if ( recyclerView != null )
        {
            WindowManager wm = ( WindowManager )getSystemService( Context.WINDOW_SERVICE );
            Display display = wm.getDefaultDisplay();
            itemWidth = Math.min( display.getWidth() / 3, display.getHeight() / 3 );
            columns = display.getWidth() / itemWidth;
            // The integer division rounds down; comparing it with the exact quotient adds a column
            // when there is a remainder, so cells shrink rather than leave a gap.
            if ( columns < ( double )display.getWidth() / itemWidth )
                columns++;
            // Spreads the full screen width evenly over the final column count.
            itemWidth = display.getWidth() / columns;

            recyclerView.setHasFixedSize( true );

            switch ( layoutType )
            {
                case 0:
                    layoutManager = new LinearLayoutManager( this );
                    break;
                case 1:
                    layoutManager = new GridLayoutManager( this, columns );
                    break;
                default:
                    layoutManager = new LinearLayoutManager( this );
                    break;
            }

            recyclerView.setLayoutManager( layoutManager );

            adapter = new Gallery218923.PhotoAdapter( this, itemWidth, this );

            // The spacing decoration is added only for the grid layout.
            if ( layoutType == 1 )
                recyclerView.addItemDecoration( new GridSpacingDecoration( this, 4.0F ) );

            recyclerView.setAdapter( adapter );
        }

        // The ad is loaded into the content layout here and again in onDelayedAdLoad.
        LinearLayout layout = ( LinearLayout )findViewById( R.id.contentAdLayout );
        AdLoader.loadAd( this, layout );
    }

    @Override public boolean onCreateOptionsMenu( Menu menu )
    {
        return super.onCreateOptionsMenu( menu );
    }

    @Override public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();

        LinearLayout layout = ( LinearLayout )findViewById( R.id.contentAdLayout );
        AdLoader.loadAd( this, layout );
    }

    @Override public void onDestroy()
    {
        super.onDestroy();

        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        unregisterReceiver( wallpaperReceiver );
    }

    @Override public boolean onOptionsItemSelected( MenuItem item )
    {
        return super.onOptionsItemSelected( item );
    }

    @Override protected void onPause()
    {
        super.onPause();
    }

    /**
     * Request code 2 resumes the wallpaper action for the position saved in selectedPosition. A
     * denial or an empty result array, which the system gives for a cancelled request, does
     * nothing.
     */
    @Override public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults )
    {
        switch( requestCode )
        {
            case 2:
                if ( grantResults.length > 0 && grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED )
                    setAsWallpaper( selectedPosition );

                break;

            default:
                super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override protected void onStart()
    {
        super.onStart();
    }

    @Override protected void onStop()
    {
        super.onStop();
    }

    @Override protected void setContentView()
    {
        setContentView( R.layout.photo_index_main );
    }

    /**
     * Binds the thumbnail file names from the index array to grid cells, each a square of the
     * computed cell size, and passes taps to the item click listener.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        int photoFilesArrayId;
        Resources resources;
        String[] photoFiles;
        private int imageSize;
        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;
        private ItemClickListener listener;

        /**
         * Each holder sends taps on its view to the listener, and registers a context menu only
         * when at least one of wallpaper or share is enabled.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public PhotoViewHolder( View view, int elementSize, ItemClickListener newListener )
            {
                super( view );
                clickListener = newListener;
                view.setOnClickListener( this );

                // With neither action enabled, no menu listener is set, so a long press opens no
                // menu.
                if ( canSetWallpaper || canShare )
                    view.setOnCreateContextMenuListener( this );

                thumbnail = ( ImageView )view.findViewById( R.id.thumbnail );
                if ( thumbnail != null )
                {
                    // A square of the cell width computed in onCreate, so the grid rows stay even.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( elementSize, elementSize );
                    thumbnail.setLayoutParams( params );
                }
            }

            @Override public void onClick( View v )
            {
                if ( clickListener != null )
                {
                    // Uses the holder's current adapter position, which can be -1 if the item has
                    // just been removed.
                    int index = getAdapterPosition();
                    clickListener.onItemClick( index );
                }
            }

            /**
             * Adds one entry per enabled action, with the group ID naming the action and the item
             * ID carrying the position, which is how onContextItemSelected decodes them.
             */
            @Override public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo )
            {
                int position = getAdapterPosition();

                menu.setHeaderTitle( R.string.photo_context_menu_title );

                if ( canSetWallpaper )
                    menu.add( 1, position, 0, R.string.photo_context_menu_wallpaper );

                if ( canShare )
                    menu.add( 3, position, 0, R.string.photo_context_menu_share );
            }
        }

        public PhotoAdapter( Context context, int elementSize, ItemClickListener newListener )
        {
            // The thumbnail array, which is separate from the full-size array that getPhotoPath
            // reads.
            photoFilesArrayId = R.array.Gallery218923_photo_index_files;
            inflater = LayoutInflater.from( context );
            imageLoader = ImageLoader.getInstance( context );
            resources = context.getResources();
            photoFiles = resources.getStringArray( photoFilesArrayId );
            imageSize = elementSize;
            listener = newListener;
        }

        /**
         * One cell per entry in the thumbnail array.
         */
        @Override public int getItemCount()
        {
            return photoFiles.length;
        }

        /**
         * Asks the image loader for the thumbnail at its asset path. The view is tagged with that
         * path before loading. When loadDrawable returns a drawable at once it is shown and the
         * tag is cleared; otherwise the view keeps the tag and the request holds a reference to
         * it.
         */
        @Override public void onBindViewHolder( RecyclerView.ViewHolder holder, int pos )
        {
            PhotoAdapter.PhotoViewHolder photoHolder = ( PhotoAdapter.PhotoViewHolder ) holder;

            if ( photoHolder != null && photoHolder.thumbnail != null )
            {
                String path = "Gallery218923/gallery_1037309_661623_218923/" + photoFiles[ pos ];
                final ImageLoadRequest request = new ImageLoadRequest( photoHolder.thumbnail, path );

                photoHolder.thumbnail.setTag( path );
                BitmapDrawable image = imageLoader.loadDrawable( path, request );
                if ( image != null )
                {
                    photoHolder.thumbnail.setImageDrawable( image );
                    photoHolder.thumbnail.setTag( null );
                }
            }
        }

        /**
         * Inflates the grid cell without attaching it, since RecyclerView attaches it itself, and
         * gives it the shared cell size and click listener.
         */
        @Override public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
        {
            View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.index_grid_entry, parent, false );
            return new PhotoViewHolder( view, imageSize, listener );
        }
    }

    /**
     * An inner (non-static) class, so it can read and clear the activity's wallpaperPending flag.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override public void onReceive( Context context, Intent intent )
        {
            // WALLPAPER_CHANGED also fires for changes made elsewhere; the flag keeps the toast to
            // changes this screen started.
            if ( wallpaperPending )
            {
                Toast toast = Toast.makeText( context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG );
                toast.show();
                wallpaperPending = false;
            }
        }
    }
}
