/*
 * Displays a list of images, each shown with a number, built from pairs of a drawable resource id
 * and a count. Every row inflates the same layout. Binding puts the pair's first value into the
 * image and its second value, as text, into the count field.
 */
package com.eltatra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltatra.R;

import java.util.ArrayList;

public class ImageResourceIdAdapter extends RecyclerView.Adapter<ImageResourceIdAdapter.ItemHolder> {


    private Context context;
    /**
     * Each pair holds a drawable resource id first and the count shown with it second.
     */
    private ArrayList<Pair<Integer, Integer>> datas;

    public ImageResourceIdAdapter(Context context, ArrayList<Pair<Integer, Integer>> animalsImages) {
        this.context = context;
        this.datas = animalsImages;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.animal_list_layout, parent, false);
        return new ItemHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        Pair<Integer, Integer> pair = datas.get(position);
        holder.bind(pair.first, pair.second);

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Swaps in a new list without notifying the RecyclerView, so rows already on screen change
     * only after a notify call.
     */
    public void setData(ArrayList<Pair<Integer, Integer>> allAnimalsImages) {
        this.datas = allAnimalsImages;
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView countTv;


        public ItemHolder(View itemView) {
            super(itemView);
            image = (ImageView)itemView.findViewById(R.id.imageView);
            countTv = (TextView)itemView.findViewById(R.id.countTextView);
        }

        public void bind(Integer itemData, Integer count) {
            image.setImageResource(itemData);
            // String.valueOf turns the count into text. Passing the number straight to setText
            // would make it be read as a string resource id.
            countTv.setText(String.valueOf(count));
        }
    }
}
