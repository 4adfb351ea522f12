package com.lanrorio.copy.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utility class for copying asset files into the app's private files directory, overwriting existing ones.
 *
 */
public class FileCopier
{

	/**
	 * Copies asset fileName into a private file named destinationName, replacing existing
	 * content. Errors are swallowed and both streams are closed in finally; an asset that cannot
	 * be opened leaves the destination as it was.
	 */
	public static void copyAsset( Context context, String fileName,
	        String destinationName )
	{
		AssetManager assetManager = context.getAssets( );

		InputStream in = null;
		FileOutputStream out = null;
		try
		{
			try
			{
				in = assetManager.open( fileName );
			}
			catch ( IOException e )
			{
				e.printStackTrace( );
				return;
			}

			// destinationName is used as a file name by openFileOutput, so it must not contain a
			// path separator.
			out = context.openFileOutput(
			        destinationName,
			        Context.MODE_PRIVATE );

			byte[] buff = new byte[1024];
			int read = 0;

			try
			{
				while ( ( read = in.read( buff ) ) > 0 )
				{
					out.write( buff, 0, read );
				}
			}
			catch ( IOException e )
			{

			}

		}
		catch ( FileNotFoundException e1 )
		{

		}
		finally
		{

			try
			{
				if ( in != null )
					in.close( );
			}
			catch ( IOException e )
			{
			}

			try
			{
				if ( out != null )
					out.close( );
			}
			catch ( IOException e )
			{
			}
		}
	}

}
