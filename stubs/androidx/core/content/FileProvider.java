// Stand-in for AndroidX core's androidx.core.content.FileProvider (published only as an AAR off Maven
// Central): shares files under the roots that the provider's FILE_PROVIDER_PATHS meta-data names
// (files-path and cache-path) as content://authority/root-name/relative-path URIs.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unlike the AndroidX class, this stub does not override attachInfo, so it never checks that the
 * provider is unexported and grants URI permissions, checks that AndroidX enforces with a
 * SecurityException.
 */
public class FileProvider extends ContentProvider {
	private static final String META_DATA = "android.support.FILE_PROVIDER_PATHS";
	private static final String DISPLAY_NAME = "displayName";
	private Map<String, File> roots;

	public static Uri getUriForFile(Context context, String authority, File file) {
		return getUriForFile(context, authority, file, null);
	}

	public static Uri getUriForFile(Context context, String authority, File file, String displayName) {
		String path = canonical(file).getPath();
		// The first configured root that contains the file wins, in the meta-data's order, whereas
		// AndroidX picks the longest matching root.
		for (Map.Entry<String, File> root : readRoots(context, authority).entrySet()) {
			String rootPath = root.getValue().getPath();
			if (path.startsWith(rootPath + File.separator)) {
				Uri.Builder uri = new Uri.Builder().scheme("content").authority(authority).appendPath(root.getKey()).appendEncodedPath(Uri.encode(path.substring(rootPath.length() + 1), "/"));
				if (displayName != null) {
					uri.appendQueryParameter(DISPLAY_NAME, displayName);
				}
				return uri.build();
			}
		}
		throw new IllegalArgumentException("Failed to find configured root that contains " + path);
	}

	private static Map<String, File> readRoots(Context context, String authority) {
		PackageManager packages = context.getPackageManager();
		ProviderInfo info = packages.resolveContentProvider(authority, PackageManager.GET_META_DATA);
		if (info == null) {
			throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
		}
		Map<String, File> roots = new LinkedHashMap<>();
		try (XmlResourceParser xml = info.loadXmlMetaData(packages, META_DATA)) {
			if (xml == null) {
				throw new IllegalArgumentException("Missing " + META_DATA + " meta-data");
			}
			for (int type = xml.next(); type != XmlResourceParser.END_DOCUMENT; type = xml.next()) {
				if (type != XmlResourceParser.START_TAG) {
					continue;
				}
				File base = "files-path".equals(xml.getName()) ? context.getFilesDir() : "cache-path".equals(xml.getName()) ? context.getCacheDir() : null;
				if (base != null) {
					String path = xml.getAttributeValue(null, "path");
					roots.put(xml.getAttributeValue(null, "name"), canonical(path == null ? base : new File(base, path)));
				}
			}
		} catch (org.xmlpull.v1.XmlPullParserException | IOException e) {
			throw new IllegalArgumentException("Failed to parse " + META_DATA + " meta-data", e);
		}
		return roots;
	}

	private static File canonical(File file) {
		try {
			return file.getCanonicalFile();
		} catch (IOException e) {
			throw new IllegalArgumentException("Failed to resolve canonical path for " + file, e);
		}
	}

	private File fileFor(Uri uri) throws FileNotFoundException {
		if (roots == null) {
			roots = readRoots(getContext(), uri.getAuthority());
		}
		String first = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
		File root = roots.get(first);
		if (root == null) {
			// An unknown root gives FileNotFoundException here, so query returns null and delete
			// returns 0, where AndroidX throws IllegalArgumentException.
			throw new FileNotFoundException("Unable to find configured root for " + uri);
		}
		File file = canonical(new File(root, uri.getPath().substring(first.length() + 2)));
		if (!file.getPath().startsWith(root.getPath() + File.separator)) {
			throw new SecurityException("Resolved path jumped beyond configured root");
		}
		return file;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File file;
		try {
			file = fileFor(uri);
		} catch (FileNotFoundException e) {
			return null;
		}
		String name = uri.getQueryParameter(DISPLAY_NAME);
		// The projection is ignored and both columns always come back, while AndroidX returns only
		// the requested ones.
		MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
		cursor.addRow(new Object[]{name != null ? name : file.getName(), file.length()});
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		String path = uri.getPath();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(path.lastIndexOf('.') + 1).toLowerCase());
		return type != null ? type : "application/octet-stream";
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("No external inserts");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("No external updates");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		try {
			return fileFor(uri).delete() ? 1 : 0;
		} catch (FileNotFoundException e) {
			return 0;
		}
	}
}
