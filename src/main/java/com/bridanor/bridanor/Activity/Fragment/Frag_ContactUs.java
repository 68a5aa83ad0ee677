/*
 * Contact form fragment that sends the user's details to the contact endpoint. The address field
 * is filled in from GlobalValues.G_address. Cancel pops the back stack. Submit hides the keyboard,
 * requires a name, and then POSTs the form together with GlobalValues' shop name and phone through
 * the Volley queue held by MySingleton. Those shop values are read when Volley builds the request
 * body, so they must be set before Submit is tapped.
 */
package com.bridanor.bridanor.Activity.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bridanor.bridanor.Activity.Helper.GlobalValues;
import com.bridanor.bridanor.Activity.Helper.MySingleton;
import com.bridanor.bridanor.R;

import java.util.HashMap;
import java.util.Map;

public class Frag_ContactUs extends Fragment {
    TextView tv_cancle, tv_submit;
    /**
     * Assigned in onCreateView and later read by the click listeners and by getParams.
     */
    EditText et_name, et_eamil, et_phone, et_message, et_add;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_frag__contact_us, container, false);

        et_eamil = (EditText) view.findViewById(R.id.frag_contact_et_email);
        et_name = (EditText) view.findViewById(R.id.frag_contact_et_nanme);
        et_phone = (EditText) view.findViewById(R.id.frag_contact_et_phone);
        et_message = (EditText) view.findViewById(R.id.frag_contact_et_message);
        tv_cancle = (TextView) view.findViewById(R.id.frag_contact_tv_cancle);
        tv_submit = (TextView) view.findViewById(R.id.frag_contact_tv_submit);
        et_add = (EditText) view.findViewById(R.id.frag_contact_et_add);
        // This is only a starting value; whatever the field holds when the request body is built
        // is what gets sent.
        et_add.setText(GlobalValues.G_address);

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the top entry of the activity's back stack, which closes the form when the
                // form was added to that stack.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden on every Submit tap, before the name check runs.
                hide_soft_keyboard(view);
                // Only the name is checked. A name of a single space is not equal to the empty
                // string and so passes, and empty email, phone or message fields are sent as they
                // are.
                if(et_name.getText().toString().equals("")){
                    Toast.makeText(getActivity(), "Enter Your Name Fist", Toast.LENGTH_LONG).show();
                }else{
                    sendEmailsendSms();
                }
            }
        });
        return view;
    }

    /**
     * The form is popped when the server answers, with the thank-you toast if it answers "TRUE";
     * if the request fails, the form stays with what the user typed.
     */
    void sendEmailsendSms(){
        // A StringRequest POST sends the map returned by getParams as form-encoded fields.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                GlobalValues.URL_ContactUs,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Log frag : ", response);
                        try{
                            // The user may have left the form before the answer came.
                            if (!isAdded()) return;
                            getActivity().getSupportFragmentManager().popBackStack();
                            // The thank-you toast shows only when the body is exactly "TRUE".
                            if (response.equals("TRUE")){
                                Toast.makeText(getActivity().getApplicationContext(), "                  Thanks\nWe Will Contact You Sooon !!!", Toast.LENGTH_LONG).show();
                            }
                        }catch (Exception e){
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Log frag : ", ""+error);
                        // After the fragment is detached, getActivity() returns null, so the error
                        // toast is skipped then.
                        if (isAdded()) {
                            Toast.makeText(getActivity(), "Message Not Sent, Try Again", Toast.LENGTH_LONG).show();
                        }
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("shopname", GlobalValues.G_ShopName);
                params.put("shopphno", GlobalValues.G_ShopPhoneNo);
                params.put("cname", et_name.getText().toString());
                params.put("cemail", et_eamil.getText().toString());
                params.put("cphone", et_phone.getText().toString());
                params.put("cmessage", et_message.getText().toString());
                params.put("caddress", et_add.getText().toString());
                Log.d("Logn send ", ""+ params);
                return  params;
            }
        };
        // Uses the activity as the Context from which MySingleton gets its queue.
        MySingleton.getmInstance(getActivity()).addToRequestque(stringRequest);

    }

    /**
     * Hides the soft keyboard using the window token of the tapped view, with no flags.
     */
    private void hide_soft_keyboard(View view){
        InputMethodManager imm =
                (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
