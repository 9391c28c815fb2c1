/*
 * Activity that, on creation, asks the server for this device's messages by sending the Firebase
 * instance ID token under the mesajlar key. It then shows the reply in a single text view. No
 * request is made when the token is null, so the view keeps its layout text.
 */
package sorgula.plaka.plakasorgula;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;

import java.util.HashMap;

public class mesajlar extends AppCompatActivity   {

    TextView sonuc;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mesajlar);

        sonuc=(TextView)findViewById(R.id.textView4);



        HashMap<String, String> postData = new HashMap<>();
        String token = FirebaseInstanceId.getInstance().getToken();
        postData.put("mesajlar", token);

        // the server's reply is shown in the text view
        PostResponseAsyncTask taskUpdate = new PostResponseAsyncTask( this, postData, new AsyncResponse() {

            @Override
            public void processFinish(String s) {
                if(s.contains("success"))
                {

                }


                // fromHtml renders the reply's tags, so formatted server text appears styled
                // rather than raw.
                sonuc.setText(Html.fromHtml(s));

            }

        });

        if (token != null)
            taskUpdate.execute("http://api.example/plaka.php");

    }

}
