/*
 * Settings screen shown as a fragment. It identifies the device by its Firebase instance ID token
 * and sends that token to one server endpoint in every request, with a different POST key for each
 * action. Once the activity is created, it wires the buttons, loads a profile image named after
 * the token and fetches the saved plate into the plate field. The update button posts the plate
 * and the switch state, the delete button asks for confirmation before posting a message delete,
 * and the support button opens this app's store page. A successful update or delete replaces the
 * content container with the map fragment.
 */
package sorgula.plaka.plakasorgula;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ayarlar#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ayarlar extends Fragment implements View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    EditText etName;
    private static final String TAG = "Main3Activity";
    /**
     * Read back from the arguments in onCreate; stays null when the fragment was built without
     * arguments.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Notification switch; its checked state is turned into onOff when the update button is
     * pressed.
     */
    public Switch cb;

    public Button btnDelete;
    public Button destek;

    /**
     * Set to "yes" or "no" in onClick just before being posted under the onoff key; null until the
     * first update click.
     */
    public String onOff;
    Button btnUpdater;
    EditText plaka;
    TextView sonuc;

    CardView foto;


    /**
     * Checked for null before each use in onButtonPressed and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    public ayarlar() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ayarlar.
     */
    public static ayarlar newInstance(String param1, String param2) {
        // Values travel in the argument bundle because the system rebuilds fragments through the
        // empty constructor and restores only their arguments; onCreate reads them back.
        ayarlar fragment = new ayarlar();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was created with the plain constructor, and
        // then both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v =inflater.inflate(R.layout.fragment_ayarlar, container, false);

        // Logs only whether a token exists, not the token itself; getToken returns null while
        // Firebase has not issued one yet.
        Log.d(TAG, "InstanceID token available: " + (FirebaseInstanceId.getInstance().getToken() != null));
        Log.d("YourTag", "YourOutput");
        return v;

    }
    ImageView profil;
    EditText mesaj;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Views are found through the activity rather than the fragment's own view, so each id
        // must already be in the activity's hierarchy here, or the listener calls below throw
        // NullPointerException.
        plaka = getActivity().findViewById(R.id.mylicenseplate);
        cb=getActivity().findViewById(R.id.checkBox);
        profil=getActivity().findViewById(R.id.profile_image);
        sonuc=getActivity().findViewById(R.id.textView8);


        btnDelete = getActivity().findViewById(R.id.button3);
        destek = getActivity().findViewById(R.id.destek);
        foto =getActivity().findViewById(R.id.cardView);

        // The card's listener set here is replaced further down by one that opens the photo
        // screen, so card taps never reach onClick.
        foto.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        destek.setOnClickListener(this);
        btnUpdater = getActivity(). findViewById(R.id.buttonup);
        btnUpdater.setOnClickListener(this);

        // A null token skips both the image load and the plate fetch below.
        String token = FirebaseInstanceId.getInstance().getToken();
        // The image is looked up by the token, so each device has its own picture address.
        if (token != null)
            Picasso.with(getActivity()).load("http://images.example/pl/"+token+".png").into(profil);

        foto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext() , photo.class);
                startActivity(intent);            }
        });

        // The map is built even when the token is null, but it is only sent when the token is
        // present.
        HashMap<String, String> postData = new HashMap<>();
        postData.put("plakacek3", token);

        // the server's reply is shown in the license plate field
        PostResponseAsyncTask taskUpdate = new PostResponseAsyncTask(getActivity(), postData, new AsyncResponse() {

            @Override
            public void processFinish(String s) {
                // A reply containing "success" also raises a toast; the reply is written into the
                // field either way.
                if(s.contains("success"))
                {
                    Toast.makeText(getActivity(), "islem tamam", Toast.LENGTH_LONG ).show();
                }
                // fromHtml renders the reply's markup, so tags are not shown literally in the
                // field.
                plaka.setText(Html.fromHtml(s));

            }

        });

        if (token != null)
            taskUpdate.execute("http://api.example/plaka.php");

    }

    @Override
    public void onClick(View v) {
        // Each view is checked in its own if; since v is a single view, at most one of the three
        // branches runs for a click.
        if (v==btnUpdater) {


        HashMap<String, String> postData = new HashMap<>();
            // Example: switch on posts onoff=yes, switch off posts onoff=no.
            if (cb.isChecked()) {
                onOff = "yes";
            }
                else
            onOff = "no";


            // The token, the plate field's current text and the switch value go out together in
            // one POST.
            String token = FirebaseInstanceId.getInstance().getToken();
            postData.put("updatedeviceid", token);
            postData.put("plakaupdate" ,plaka.getText().toString());
            postData.put("onoff", onOff);


        PostResponseAsyncTask taskUpdate = new PostResponseAsyncTask(getActivity(), postData, new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                // getView() can be null if the fragment's view was destroyed while the request was
                // running, so the snackbar and navigation are skipped; a reply without "success"
                // shows nothing.
                if(s.contains("success") && getView() != null)
                {
                    RelativeLayout rl = getView().findViewById(R.id.blankfr);

                    Snackbar.make(rl, "Talebiniz alınmıştır. Teşekkürler!", Snackbar.LENGTH_LONG).show();


                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    Fragment mapsFragment = new MapsActivity();

                    fragmentTransaction.replace(R.id.contentContainer, mapsFragment);
                    // commitAllowingStateLoss lets the replacement go through even if the activity
                    // saved its state before the reply arrived, where commit would throw
                    // IllegalStateException.
                    fragmentTransaction.commitAllowingStateLoss();

                }

            }
        });
        // With no token nothing is sent and no feedback appears.
        if (token != null)
            taskUpdate.execute("http://api.example/plaka.php");
    }
        if(v == destek)
            try
            {
                // The market scheme is handled by an installed store app, which opens on this
                // app's page.
                Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName()+"&hl=tr");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // These flags open the store in a separate new task and keep it out of the
                // history, so this app's back stack is left as it was.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                startActivity(goToMarket);
            }
            catch (ActivityNotFoundException e)
            {
                // When no app handles the market scheme, startActivity throws
                // ActivityNotFoundException and the same page opens through its web address
                // instead.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName()+"&hl=tr")));
            }
        if (v==btnDelete) {
        // Nothing is deleted until the positive button is pressed; the negative button only
        // dismisses the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle("Mesajlari Sil!")
                .setMessage("Gecmiste attiginiz tum mesajlar SILINECEK. Onayliyor musunuz?")

                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        HashMap<String, String> postData = new HashMap<>();

                        String token = FirebaseInstanceId.getInstance().getToken();
                        // The device token and mesajsil=1 form the delete request; the server's
                        // reply decides which snackbar appears.
                        postData.put("plakasildeviceid", token);
                        postData.put("mesajsil", "1");


                        PostResponseAsyncTask taskUpdate = new PostResponseAsyncTask(getActivity(), postData, new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                // Returning early when the view is gone keeps both branches below
                                // from using a null view.
                                if (getView() == null) return;
                                if(s.contains("success"))
                                {

                                    RelativeLayout rl = getView().findViewById(R.id.blankfr);
                                    Snackbar.make(rl, "Talebiniz alınmıştır. Teşekkürler!", Snackbar.LENGTH_LONG).show();
                                    // The keyboard is hidden using the layout's window token, in
                                    // the failure branch as well.
                                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(rl.getWindowToken(), 0);

                                                        FragmentManager fragmentManager = getFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    Fragment mapsFragment = new MapsActivity();

                                    fragmentTransaction.replace(R.id.contentContainer, mapsFragment);
                                    fragmentTransaction.commitAllowingStateLoss();
                                }
                                else {
                                    // Any reply without "success", such as an error page, shows
                                    // the retry message and leaves this fragment in place.
                                    RelativeLayout rl = getView().findViewById(R.id.blankfr);
                                    Snackbar.make(rl, "Lütfen daha sonra tekrar deneyin", Snackbar.LENGTH_LONG).show();
                                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(rl.getWindowToken(), 0);
                                }

                            }
                        });
                        // Without a token the dialog still closes, but no request is sent.
                        if (token != null)
                            taskUpdate.execute("http://api.example/plaka.php");
                    }
                })

                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
    }


    /**
     * Forwards the uri only when a listener is set; with none it does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener on detach stops the fragment from keeping a reference to the
        // activity it has left.
        mListener = null;
    }

    /**
     * Callback for interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
