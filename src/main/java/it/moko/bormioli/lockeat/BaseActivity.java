package it.moko.bormioli.lockeat;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the app's screens: the Soho typefaces from the assets, and opening a PDF shipped in the
 * assets.
 */
public class BaseActivity extends FragmentActivity {

    public Typeface sohoRegular;
    public Typeface sohoBold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sohoRegular = Typeface.createFromAsset(getAssets(), "fonts/Soho-Regular.ttf");
        sohoBold = Typeface.createFromAsset(getAssets(), "fonts/Soho-Bold.ttf");
    }

    /**
     * Copies the PDF from the assets to external storage, which needs the storage permissions, and
     * opens it in a PDF viewer through the FileProvider. With no viewer installed nothing opens.
     */
    public void CopyReadAssets(String pdfName) {
        File file = new File(Environment.getExternalStorageDirectory(), pdfName);
        try (InputStream in = getAssets().open(pdfName); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        }catch (ActivityNotFoundException e)
        {

        }
    }
}
