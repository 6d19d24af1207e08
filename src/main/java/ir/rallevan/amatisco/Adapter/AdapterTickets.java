/*
 * Binds Ticket_ rows and gives each row two server actions. onBindViewHolder fills the texts and
 * sets click handlers that capture that row's Ticket_. GetMessages fetches the messages and starts
 * ActivityMess with the joined text. CloseTicket asks the server to close the ticket, then removes
 * it from the list and redraws. The constructor keeps the caller's list by reference, so that
 * removal also changes the caller's list.
 */
package ir.rallevan.amatisco.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.rallevan.amatisco.ActivityMess;
import ir.rallevan.amatisco.Model.Message;
import ir.rallevan.amatisco.Model.TickMessages;
import ir.rallevan.amatisco.Model.Ticket_;
import ir.rallevan.amatisco.R;
import ir.rallevan.amatisco.myClasses.ShowMessage;
import ir.rallevan.amatisco.webService.APIClient;
import ir.rallevan.amatisco.webService.APIInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The customer's tickets. A tap loads the ticket's messages and shows them in ActivityMess; an
 * open ticket has a button that closes it on the server.
 */
public class AdapterTickets extends RecyclerView.Adapter<AdapterTickets.MyViewHolder> {

    private List<Ticket_> myTickets;
    /**
     * Used to inflate rows, load the font, show messages and start ActivityMess.
     */
    public Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView id, type, date, state, message;
        Button close;

        public MyViewHolder(View view) {
            super(view);
            id = view.findViewById(R.id.txtid);
            type = view.findViewById(R.id.txttype);
            date = view.findViewById(R.id.txtdate);
            state = view.findViewById(R.id.txtstate);
            message = view.findViewById(R.id.txtmessage);
            close = view.findViewById(R.id.btnclose);
        }
    }

    public AdapterTickets(List<Ticket_> tickets, Context cn) {
        this.myTickets = tickets;
        this.context = cn;
    }

    @Override
    public AdapterTickets.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_ticket, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterTickets.MyViewHolder holder, final int position) {
        final Ticket_ detail = myTickets.get(position);
        // The font is loaded from assets on every bind and applied to all six views of the row.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        holder.id.setTypeface(typeface);
        holder.type.setTypeface(typeface);
        holder.date.setTypeface(typeface);
        holder.state.setTypeface(typeface);
        holder.message.setTypeface(typeface);
        holder.close.setTypeface(typeface);

        // Only the exact state "CLOSED" counts as closed; any other value, null included, shows
        // the ticket as open with its close button.
        final boolean closed = "CLOSED".equals(detail.getState());
        holder.id.setText("شماره: " + detail.getId());
        // Type "SALE" gets the sales label; every other type, null included, gets the support
        // label.
        holder.type.setText("SALE".equals(detail.getType()) ? "فروش" : "پشتیبانی");
        holder.state.setText(closed ? "بسته" : "باز");
        holder.date.setText(detail.getDate());
        holder.message.setText(detail.getMessage());
        // Visibility is set in both cases because holders are recycled, and a reused closed row
        // would otherwise keep its button hidden.
        holder.close.setVisibility(closed ? View.GONE : View.VISIBLE);

        // The listeners capture the ticket bound now, and each bind replaces them, so a recycled
        // holder never acts on its previous ticket.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetMessages(detail);
            }
        });
        holder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseTicket(detail);
            }
        });
    }

    @Override
    public int getItemCount() {
        return myTickets.size();
    }

    /**
     * Loads the ticket's messages (oldest first) and shows them joined in ActivityMess.
     */
    private void GetMessages(final Ticket_ detail) {
        try {
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            apiInterface.getTicketMessagess("" + Math.random(), detail.getId()).enqueue(new Callback<TickMessages>() {
                @Override
                public void onResponse(Call<TickMessages> call, Response<TickMessages> response) {
                    if (response.isSuccessful()) {
                        // The reply's success field must equal "200"; any other value is shown as
                        // the message itself.
                        if (response.body().getSuccess().equals("200")) {
                            String text = "";
                            List<Message> messages = response.body().getMessages();
                            // Joins the texts with a blank line between them: messages a, b and c
                            // give "a\n\nb\n\nc". A null or empty list leaves text empty, and then
                            // the ticket's own message is shown instead.
                            for (int i = 0; messages != null && i < messages.size(); i++) {
                                if (i > 0) text += "\n\n";
                                text += messages.get(i).getMessage();
                            }
                            if (text.length() == 0) text = detail.getMessage();
                            Intent intent = new Intent(context, ActivityMess.class);
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not
                            // an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("title", "تیکت شماره " + detail.getId());
                            intent.putExtra("message", text);
                            context.startActivity(intent);
                        } else {
                            ShowMessage.MessageShow(context, response.body().getSuccess(), 0);
                        }
                    } else {
                        // HTTP errors show only the numeric status code.
                        ShowMessage.MessageShow(context, "خطای کد " + response.code(), 0);
                    }
                }

                @Override
                public void onFailure(Call<TickMessages> call, Throwable t) {
                    ShowMessage.MessageShow(context, "ارتباط خود را با اینترنت بررسی کنید.", 0);
                }
            });
        } catch (Exception ex) {
            ShowMessage.MessageShow(context, ex.getMessage(), 0);
        }
    }

    /**
     * Closes the ticket on the server. This list holds the open tickets (only they have the
     * button), and it is ActivityTickets' own open list, so the ticket is taken out of it: a new
     * ticket is then allowed, and a refresh shows it among the closed ones.
     */
    private void CloseTicket(final Ticket_ detail) {
        try {
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            // For closing, the result is read from the reply's message field, which must equal
            // "200"; any other message is shown to the user.
            apiInterface.CloseTicked("" + Math.random(), detail.getId()).enqueue(new Callback<Message>() {
                @Override
                public void onResponse(Call<Message> call, Response<Message> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getMessage().equals("200")) {
                            // Removes the captured object rather than a position, so positions
                            // shifted by earlier removals do not matter; the whole list is then
                            // redrawn.
                            myTickets.remove(detail);
                            notifyDataSetChanged();
                            ShowMessage.MessageShow(context, "تیکت بسته شد.", 1);
                        } else {
                            ShowMessage.MessageShow(context, response.body().getMessage(), 0);
                        }
                    } else {
                        ShowMessage.MessageShow(context, "خطای کد " + response.code(), 0);
                    }
                }

                @Override
                public void onFailure(Call<Message> call, Throwable t) {
                    ShowMessage.MessageShow(context, "ارتباط خود را با اینترنت بررسی کنید.", 0);
                }
            });
        } catch (Exception ex) {
            ShowMessage.MessageShow(context, ex.getMessage(), 0);
        }
    }
}
