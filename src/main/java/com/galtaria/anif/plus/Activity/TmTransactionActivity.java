/*
 * Shows the user's TM transactions in a list. A progress dialog appears first, and the list is
 * then fetched through WebServices with the stored api token. The callback dismisses the dialog
 * and either attaches a ListTmTransactionAdapter over the returned transactions or shows the
 * server message as a toast. Nothing here reloads the list, so it is fetched once per activity
 * creation.
 */
package com.galtaria.anif.plus.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.galtaria.anif.plus.Adapters.ListTmTransactionAdapter;
import com.galtaria.anif.plus.ApiService.Response;
import com.galtaria.anif.plus.ApiService.WebServices;
import com.galtaria.anif.plus.DialogProgressBar;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefUserData;
import com.galtaria.anif.plus.model.TMTransaction;

import java.util.List;

public class TmTransactionActivity extends AppCompatActivity {

    private RecyclerView rvTransaction;
    private DialogProgressBar dialogProgressBar;
    private ListTmTransactionAdapter transactionAdapter;
    private ImageButton ibBack;
    private SharedPrefUserData prefUserData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tm_transaction);
        dialogProgressBar = new DialogProgressBar();
        // Shown before the request starts and dismissed only in the callback, so it covers the
        // whole fetch.
        dialogProgressBar.show(getSupportFragmentManager(), "pb");
        rvTransaction = findViewById(R.id.rv_tm_transaction);
        ibBack = findViewById(R.id.ib_back_tm_transaction);

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        WebServices webServices = new WebServices(this);
        prefUserData = new SharedPrefUserData(this);
        webServices.getTmTransactionList(prefUserData.getUserApiToken(), new Response.ReceivedTmTransactions() {
            @Override
            public void OnReceivedTmTransaction(boolean status, List<TMTransaction> tmTransactions, String message) {
                dialogProgressBar.dismiss();

                // On failure the list gets no adapter, and the screen shows only the toast
                // message.
                if (status) {
                    transactionAdapter = new ListTmTransactionAdapter(TmTransactionActivity.this,tmTransactions);
                    rvTransaction.setAdapter(transactionAdapter);
                }else {
                    Toast.makeText(TmTransactionActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
