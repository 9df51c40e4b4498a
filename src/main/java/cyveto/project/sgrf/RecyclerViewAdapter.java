/*
 * Shows a profile header followed by payment rows from a login response and opens receipt PDFs.
 * The constructor keeps only paymentDetails entries whose status is "Success" and counts them in
 * statusSuccess. getItemViewType gives position 0 type 2 (profile) and every later position type
 * 1, so row position p binds paymentDetailses entry p - 1. With no successful payments, type-1
 * rows inflate a no-payments layout and are left unbound. Both holders open a cached receipt from
 * external storage when the pdfFiles preference matches the last eight characters of
 * latestReceiptUrl; otherwise the profile button starts PdfDownloader when online.
 */
package cyveto.project.sgrf;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cyveto.project.sgrf.NetworkRequests.DetectConnection;
import cyveto.project.sgrf.NetworkRequests.LoginResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used both to inflate layouts and to start the PDF viewer or PdfDownloader.
     */
    Context context;
    LoginResponse loginResponse;
    /**
     * Number of payments with status "Success"; zero switches the row layout, the item count and
     * whether the receipt button is shown.
     */
    int statusSuccess=0;
    /**
     * Holds only the successful payments, in response order; row binding indexes this list, not
     * the full paymentDetails.
     */
    List<LoginResponse.PaymentDetails> paymentDetailses = new ArrayList<>();

    public RecyclerViewAdapter(Context context, LoginResponse loginResponse) {
        this.context = context;
        this.loginResponse = loginResponse;

        // Status is compared with equals, so the match is exact and case-sensitive; "success" in
        // lower case is left out.
        for (int i = 0; i<loginResponse.getResponse().getData().paymentDetails.size(); i++) {
            if (loginResponse.getResponse().getData().paymentDetails.get(i).getStatus().equals("Success")) {
                ++statusSuccess;
                paymentDetailses.add(loginResponse.getResponse().getData().paymentDetails.get(i));
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                View view;
                // With no successful payments every type-1 row uses the nopayments layout; the
                // lookups in MyViewHolder may find nothing there, and onBindViewHolder skips these
                // rows.
                if (statusSuccess == 0){
                    view = LayoutInflater.from(context).inflate(R.layout.nopayments,parent,false);
                }
                else
                {
                view = LayoutInflater.from(context).inflate(R.layout.recyclerlist, parent, false);
                }
                viewHolder = new MyViewHolder(view);
                break;
            case 2:
                View profileView = LayoutInflater.from(context).inflate(R.layout.recycleprofile, parent, false);
                viewHolder = new ProfileViewHolder(profileView);
                break;

        }

        return viewHolder;

    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, final int position) {


        switch (holder.getItemViewType()) {


            case 1:
                // Position 1 shows paymentDetailses.get(0), because position 0 is the header. When
                // statusSuccess is 0 the condition stops before get, so the empty list is never
                // indexed.
                if (statusSuccess != 0 && paymentDetailses.get(position - 1).getStatus().equals("Success")) {
                    final MyViewHolder myViewHolder = new MyViewHolder(holder.itemView);

                    myViewHolder.itemTextview.setText(paymentDetailses.get(position - 1).getItems());
                    myViewHolder.amounttextView.setText(paymentDetailses.get(position - 1).getAmount());
                    myViewHolder.typeTextview.setText(paymentDetailses.get(position - 1).getPaymentMode());
                    // An empty transaction id shows "-" instead of a blank cell.
                    if (paymentDetailses.get(position - 1).getTransactionid().isEmpty()) {
                        myViewHolder.transIdtextview.setText("-");
                    } else {
                        myViewHolder.transIdtextview.setText(paymentDetailses.get(position - 1).getTransactionid());
                    }

                    if (paymentDetailses.get(position - 1).getStatus().equals("Success")) {
                        myViewHolder.statusImage.setImageResource(R.drawable.success);
                    }

                    myViewHolder.dateTextview.setText(paymentDetailses.get(position - 1).getDateandtime());

                    myViewHolder.getAdapterPosition();
                }


                break;
            case 2:

                ProfileViewHolder profileViewHolder = new ProfileViewHolder(holder.itemView);
                // Header texts come straight from userDetails in the login response.
                profileViewHolder.profileName.setText(loginResponse.getResponse().getData().userDetails.displayName);
                profileViewHolder.institute.setText(loginResponse.getResponse().getData().userDetails.institutionName);
                profileViewHolder.country.setText(loginResponse.getResponse().getData().userDetails.countryName);

                // Only this branch changes visibility, so with no successful payments paymentText
                // and the button keep whatever visibility the layout gives them.
                if (statusSuccess != 0) {
                    profileViewHolder.paymentText.setVisibility(View.VISIBLE);
                    profileViewHolder.downloadButton.setVisibility(View.VISIBLE);
                }

                break;


        }


    }

    @Override
    public int getItemCount() {
        // Header plus rows. With no successful payments the count is the full paymentDetails size
        // plus one, so every unsuccessful payment still produces a nopayments row: 3 failed
        // payments give 4 items. Otherwise it is the number of successful payments plus one.
        if (statusSuccess == 0) {
            return loginResponse.getResponse().getData().paymentDetails.size()+1;
        } else {
            return paymentDetailses.size()+1;
        }
    }

    /**
     * Header holder whose button opens the cached latest receipt or fetches it.
     */
    public class ProfileViewHolder extends RecyclerView.ViewHolder {

        TextView profileName, institute, country,paymentText;
        ImageButton downloadButton;


        public ProfileViewHolder(View itemView) {
            super(itemView);
            profileName = (TextView) itemView.findViewById(R.id.profileName);
            institute = (TextView) itemView.findViewById(R.id.institution);
            country = (TextView) itemView.findViewById(R.id.country);
            paymentText = (TextView) itemView.findViewById(R.id.paymentText);
            downloadButton = (ImageButton) itemView.findViewById(R.id.viewReceipt);

                    downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The receipt name stored under pdfFiles is compared with the name
                            // taken from the URL; "firstFile" is compared when nothing is stored.
                            String files = context.getSharedPreferences("profiledb", Context.MODE_PRIVATE).getString("pdfFiles", "firstFile");
                            String latesturl = loginResponse.getResponse().getData().latestReceiptUrl;
                            // The file name is the URL's last eight characters: a URL ending in
                            // "/rc123456" gives "rc123456" and the path SgrfPdfs/rc123456.pdf. A
                            // URL shorter than eight characters makes substring throw.
                            String pdfFilename = latesturl.substring(latesturl.length() - 8);
                            // Offline, only a cached file can be shown; otherwise a toast asks the
                            // user to check the connection.
                            if (!DetectConnection.checkInternetConnection(context)) {

                                if (files.equals(pdfFilename)) {
                                    File PATH = new File(Environment.getExternalStorageDirectory() + "/SgrfPdfs/" + pdfFilename + ".pdf");
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.fromFile(PATH), "application/pdf");
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    // NO_HISTORY keeps the viewer out of the back stack once the
                                    // user leaves it.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    try {
                                        context.startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        Toast.makeText(context, "No Pdf reader found", Toast.LENGTH_SHORT).show();

                                    }
                                } else {
                                    Toast.makeText(context, "Please check your WiFi or cellular data network and try again.", Toast.LENGTH_SHORT).show();

                                }
                            } else {
                                // Online with a cached match, the local file is still opened
                                // instead of being downloaded again.
                                if (files.equals(pdfFilename)) {

                                    File PATH = new File(Environment.getExternalStorageDirectory() + "/SgrfPdfs/" + pdfFilename + ".pdf");

                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.fromFile(PATH), "application/pdf");
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                                    try {
                                        context.startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        Toast.makeText(context, "No Pdf reader found", Toast.LENGTH_SHORT).show();

                                    }

                                } else {
                                    // Not cached and online: PdfDownloader receives the receipt
                                    // URL under webUrlKey. NEW_TASK is added because context need
                                    // not be an Activity.
                                    Intent dintent = new Intent(context, PdfDownloader.class);
                                    Log.d("latesturl", latesturl);
                                    dintent.putExtra("webUrlKey", latesturl);
                                    dintent.putExtra("subtitle", "Latest Receipts");
                                    dintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(dintent);
                                }

                            }
                        }
                    });
        }

    }


    /**
     * Payment row holder; with the nopayments layout the lookups may return null, so the click
     * listener is attached only when rootlinearRecycler exists.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {


        TextView itemTextview, typeTextview, amounttextView, transIdtextview, dateTextview;
        ImageView statusImage;
        LinearLayout linearLayout;


        public MyViewHolder(View itemView) {

            super(itemView);
            Log.d("Myviewholder", "myviewholder");

            itemTextview = (TextView) itemView.findViewById(R.id.itemtext);
            amounttextView = (TextView) itemView.findViewById(R.id.amount);
            transIdtextview = (TextView) itemView.findViewById(R.id.transcation);
            dateTextview = (TextView) itemView.findViewById(R.id.dateandtime);
            typeTextview = (TextView) itemView.findViewById(R.id.transtype);
            statusImage = (ImageView) itemView.findViewById(R.id.statusImage);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.rootlinearRecycler);
            if (linearLayout != null) {
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Tapping any payment row opens the latest receipt, not one tied to that
                        // row, and only when it is already cached; otherwise the tap does nothing.
                        String latesturl = loginResponse.getResponse().getData().latestReceiptUrl;
                        String files = context.getSharedPreferences("profiledb", Context.MODE_PRIVATE).getString("pdfFiles", "firstFile");
                        String pdfFilename = latesturl.substring(latesturl.length() - 8);

                        if (files.equals(pdfFilename)) {

                            File PATH = new File(Environment.getExternalStorageDirectory() + "/SgrfPdfs/" + pdfFilename + ".pdf");

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(PATH), "application/pdf");
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                            try {
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(context, "No Pdf reader found", Toast.LENGTH_SHORT).show();

                            }

                        }
                    }
                });
            }


        }
    }

    @Override
    public int getItemViewType(int position) {

        // Only these two types exist, matching the two cases in onCreateViewHolder and
        // onBindViewHolder.
        return position == 0 ? 2 : 1;
    }
}
