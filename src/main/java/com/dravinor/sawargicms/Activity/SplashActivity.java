/*
 * Shows the splash layout while a background task reads the newest version number and a download
 * link from an update page. A version of exactly 1.0 continues to MainActivity. A failed fetch
 * only shows a connection message and leaves the splash up. Any other value, an empty one
 * included, opens a dialog that cannot be dismissed; its only button opens the link and ends the
 * process. Because onPause always calls finish, the splash closes as soon as another activity or
 * app comes to the front.
 */
package com.dravinor.sawargicms.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dravinor.sawargicms.R;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class SplashActivity extends AppCompatActivity {
    String version = "";
    String link = "";
    /**
     * Set to "error" only when the fetch throws IOException, in which case version stays empty.
     */
    String isError = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new CheckUpdateTask().execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    private class CheckUpdateTask extends AsyncTask<Void, Void, Void> {
        String desc;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // reads the latest version and download link from the update page
        @Override
        protected Void doInBackground(Void... params) {
            try {

                Document doc = Jsoup.connect("https://updates.example/p/update.html").get();
                Elements update = doc.getElementsByClass("update");
                Log.i("splashResult",String.valueOf(update));
                Elements anchors = update.select("a");
                // Each value comes from the first anchor inside the update elements that has that
                // attribute; when no anchor has it, the field becomes an empty string.
                version = anchors.attr("tittle");
                link = anchors.attr("href");
            } catch (IOException e) {
                e.printStackTrace();
                isError = "error";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Only the exact string 1.0 counts as current. Any other value, including an empty
                // one from a page without the anchor, is treated as a newer version.
                if (version.equals("1.0")){
                    // klau belum ada update baru
                    Intent intent = new Intent(SplashActivity.this,MainActivity.class);
                    startActivity(intent);
                }else{
                    // kalau ada update baru / error
                    if(isError.equals("error")){
                        Toast.makeText(SplashActivity.this, "Can't Load This Session, Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                    }else{
                        AlertDialog alertDialog = new AlertDialog.Builder(SplashActivity.this)
                                .setTitle(getString(R.string.app_name))
                                .setMessage(getString(R.string.app_name)+" Terseida Versi Baru Silahkan Update untuk Melanjutkan")
                                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        //Action for "Update".
                                        Toast.makeText(SplashActivity.this, link, Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                        startActivity(intent);
                                        finish();
                                        // Ends the whole process after the link has been handed
                                        // off, so the app does not keep running behind it.
                                        System.exit(0);
                                    }
                                }).create();
                        alertDialog.show();
                        alertDialog.setIcon(R.mipmap.ic_logo);
                        // With cancel disabled and outside taps ignored, the Update button is the
                        // only way out of the dialog.
                        alertDialog.setCancelable(false);
                        alertDialog.setCanceledOnTouchOutside(false);
                    }
                }
            }catch (NullPointerException e){
                Toast.makeText(SplashActivity.this, "Cant Connect to server please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
