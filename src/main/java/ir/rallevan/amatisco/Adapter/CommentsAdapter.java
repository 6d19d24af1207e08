/*
 * Fills one row per Comment with the name, the text and a five-character star string built in
 * onBindViewHolder; the rows have no click handling. The name and text use the iransans asset
 * font, while the star text keeps the layout's font.
 */
package ir.rallevan.amatisco.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.rallevan.amatisco.Model.Comment;
import ir.rallevan.amatisco.R;

import java.util.List;

/**
 * A product's comments: the writer's name, the text and the given stars out of five.
 */
public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.MyViewHolder> {

    private List<Comment> myComments;
    public Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, comment, stars;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.txtname);
            comment = view.findViewById(R.id.txtcomment);
            stars = view.findViewById(R.id.txtstars);
        }
    }

    public CommentsAdapter(List<Comment> comments, Context cn) {
        this.myComments = comments;
        this.context = cn;
    }

    @Override
    public CommentsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_comment, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommentsAdapter.MyViewHolder holder, final int position) {
        final Comment detail = myComments.get(position);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        holder.name.setTypeface(typeface);
        holder.comment.setTypeface(typeface);

        holder.name.setText(detail.getName());
        holder.comment.setText(detail.getComment());
        // Filled stars for the rating, hollow ones up to five.
        String s = "";
        // Example: a rating of 3 gives ★★★☆☆; 0 or less gives five hollow stars, and anything
        // above 5 gives five filled ones.
        for (int i = 1; i <= 5; i++)
            s += i <= detail.getStar() ? "★" : "☆";
        holder.stars.setText(s);
    }

    @Override
    public int getItemCount() {
        return myComments.size();
    }
}
