/*
 * Shows a history of packets in a RecyclerView, one row per QTPacket. setPackets hands in the
 * list, and onCreateViewHolder inflates a row whose views the nested ViewHolder looks up once.
 * onBindViewHolder passes through bindItem to bindPacket, which fills the avatar, nickname, time
 * and claimed count. bindPacket then picks a layout by packet type: type 1 shows one returned-coin
 * line, and any other type shows up to four gift images with counts. setPackets does not notify
 * the adapter, so callers refresh it themselves.
 */
package cn.zenrevik.show.ui.adapter.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.packet.QTPacket;
import cn.zenrevik.show.base.bean.packet.QTPacketGift;
import cn.zenrevik.show.base.utils.DateUtil;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.live.activities.MainActivity;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class QTPacketRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * Used only to get the LayoutInflater for new rows.
     */
    private Context context;
    /**
     * Held by reference, not copied, and may be null; a null list gives zero items and binds
     * nothing.
     */
    private ArrayList<QTPacket> packets;

    public QTPacketRecyclerAdapter(Context context) {
        super();
        this.context = context;
    }


    /**
     * Stores the caller's list as is, so later edits to that list show up on the next bind.
     */
    public void setPackets(ArrayList<QTPacket> packets) {
        this.packets = packets;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Row creation is split out so that the concrete ViewHolder type is returned.
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null root, the inflater does not apply the layout_ attributes of the item
        // layout's root element.
        View itemView = LayoutInflater.from(context).inflate(
                R.layout.kwqt_room_packet_history_item, null);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder is the only place rows are made, and it only
        // builds this ViewHolder type.
        bindItem((ViewHolder) holder, position);
    }

    public void bindItem(@NonNull ViewHolder holder, int position) {
        // A null list or a null entry leaves the row unbound, so a recycled holder keeps what it
        // last showed.
        if (packets != null) {
            QTPacket packet = packets.get(position);
            if (packet != null) {
                // Both branches set visibility because holders are recycled. Only the first row
                // hides itemLine.
                if (position == 0) {
                    holder.itemLine.setVisibility(View.GONE);
                } else {
                    holder.itemLine.setVisibility(View.VISIBLE);
                }
                bindPacket(packet, holder);
            }
        }

    }

    @Override
    public int getItemCount() {
        return packets == null ? 0 : packets.size();
    }

    /**
     * Fills the shared fields and then one of two gift panels; giftRel is hidden whenever the
     * packet's gift list is null or empty.
     */
    private void bindPacket(QTPacket packet, ViewHolder holder) {
        //头像
        ImageLoader.loadImage(holder.head,packet.getSpic(), R.drawable.kwqt_def_user_icon);
        //昵称
        holder.nameView.setText(packet.getSnickname());
        //时间
        String time = formatTime(packet.getCreatetm() * 1000L);
        holder.timeView.setText(time);
        int usedpeice = packet.getUsedpiece();
        int peice = packet.getPiece();
        //领取数
        String usedpeiceStr = String.valueOf(usedpeice);
        // For example, usedpiece 3 and piece 10 give "3/10人已领".
        String piece = usedpeiceStr + "/" + peice + "人已领";
        holder.receiveView.setText(piece);
        //财富值
        if (packet.getType() == 1) {
            //类型为金币
            String price = String.valueOf(packet.getPrice());
            // Type 1 (coin) shows the bare price. Other types append "礼物" further down.
            holder.iconView.setText(price);
            if (packet.getPacketGiftList() != null && packet.getPacketGiftList().size() > 0) {
                //返还礼物
                holder.giftRel.setVisibility(View.VISIBLE);
                // In the coin case the coin inner panel is shown and the gift inner panel hidden;
                // the gift branch does the opposite. A recycled row therefore never shows both.
                holder.coinInnerRel.setVisibility(View.VISIBLE);
                holder.giftInnerRel.setVisibility(View.GONE);
                //部分或者没有领取,则包含返还
                bindReturnedText(holder, packet.getPacketGiftList());
            } else {
                //领取完毕礼物
                holder.giftRel.setVisibility(View.GONE);
            }
        } else {
            //类型为礼物
            String prices = packet.getPrice() + "礼物";
            holder.iconView.setText(prices);
            if (packet.getPacketGiftList() != null && packet.getPacketGiftList().size() > 0) {
                //礼物
                holder.giftRel.setVisibility(View.VISIBLE);
                //礼物
                holder.coinInnerRel.setVisibility(View.GONE);
                holder.giftInnerRel.setVisibility(View.VISIBLE);
                //部分领取,没有完全领取完毕
                int temp = Math.abs(peice - usedpeice);
                String returnText = "已返还" + String.valueOf(temp) + "个";
                holder.returnView.setText(returnText);
                bindGiftImages(holder, packet.getPacketGiftList());
            } else {
                //领取完毕礼物
                holder.giftRel.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Reads only the first gift's num. For num 50 it gives "已返还50", then the app_money string,
     * then "至帐户". The resource comes from MainActivity.getCurrentActivity() rather than the
     * adapter's context, so a current activity must exist at bind time.
     */
    private void bindReturnedText(ViewHolder holder, ArrayList<QTPacketGift> packetGifts) {
        if (packetGifts != null) {
            if (packetGifts.size() > 0) {
                QTPacketGift packetGift = packetGifts.get(0);
                String count = String.valueOf(packetGift.getNum());
                String text = "已返还" + count + MainActivity.getCurrentActivity().getResources().getString(R.string.app_money) + "至帐户";
                holder.returnIcon.setText(text);
            }
        }
    }


    /**
     * Fills four fixed slots. Slot k is visible only when the list has at least k gifts and no
     * more than four. For size 2, slots 1–2 are shown and bound to gifts 0–1, and slots 3–4 turn
     * invisible. For size 5 or more, all four slots are hidden and none are bound.
     */
    private void bindGiftImages(ViewHolder holder, ArrayList<QTPacketGift> packetGifts) {
        if (packetGifts != null) {
            int size = packetGifts.size();
            boolean fits = size <= 4;
            showGiftSlot(holder.giftOneImage, holder.giftOneNum, fits && size >= 1);
            showGiftSlot(holder.giftTwoImage, holder.giftTwoNum, fits && size >= 2);
            showGiftSlot(holder.giftThreeImage, holder.giftThreeNum, fits && size >= 3);
            showGiftSlot(holder.giftFourImage, holder.giftFourNum, fits && size >= 4);
            if (size == 1) {
                bindGiftItem(holder, packetGifts.get(0), 1);

            } else if (size == 2) {
                bindGiftItem(holder, packetGifts.get(0), 1);
                bindGiftItem(holder, packetGifts.get(1), 2);

            } else if (size == 3) {
                bindGiftItem(holder, packetGifts.get(0), 1);
                bindGiftItem(holder, packetGifts.get(1), 2);
                bindGiftItem(holder, packetGifts.get(2), 3);


            } else if (size == 4) {
                bindGiftItem(holder, packetGifts.get(0), 1);
                bindGiftItem(holder, packetGifts.get(1), 2);
                bindGiftItem(holder, packetGifts.get(2), 3);
                bindGiftItem(holder, packetGifts.get(3), 4);
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps each unused slot's space in the layout.
     */
    private void showGiftSlot(View image, View num, boolean shown) {
        int visibility = shown ? View.VISIBLE : View.INVISIBLE;
        image.setVisibility(visibility);
        num.setVisibility(visibility);
    }

    /**
     * index is 1-based and picks the slot; values outside 1–4, or a null gift or holder, change
     * nothing.
     */
    private void bindGiftItem(ViewHolder holder, QTPacketGift packetGift, int index) {
        if (holder != null) {
            if (packetGift != null) {
                if (index == 1) {
                    ImageLoader.loadImage(holder.giftOneImage, buildGiftUrl(packetGift.getGid(), packetGift.getVer()), R.drawable.kwqt_packet_gift_defult);
                    holder.giftOneNum.setText("x" + packetGift.getNum());
                } else if (index == 2) {
                    ImageLoader.loadImage(holder.giftTwoImage, buildGiftUrl(packetGift.getGid(), packetGift.getVer()), R.drawable.kwqt_packet_gift_defult);
                    holder.giftTwoNum.setText("x" + packetGift.getNum());
                } else if (index == 3) {
                    ImageLoader.loadImage(holder.giftThreeImage, buildGiftUrl(packetGift.getGid(), packetGift.getVer()), R.drawable.kwqt_packet_gift_defult);
                    holder.giftThreeNum.setText("x" + packetGift.getNum());
                } else if (index == 4) {
                    ImageLoader.loadImage(holder.giftFourImage, buildGiftUrl(packetGift.getGid(), packetGift.getVer()), R.drawable.kwqt_packet_gift_defult);
                    holder.giftFourNum.setText("x" + packetGift.getNum());
                }
            }
        }
    }


    /**
     * The version number is passed to LiveUrls.buildGiftPngUrl as a string.
     */
    private String buildGiftUrl(long gid, int ver) {
        String url = LiveUrls.buildGiftPngUrl(gid, String.valueOf(ver));
        return url;
    }


    /**
     * Expects milliseconds, which is why bindPacket scales createtm first.
     */
    private String formatTime(long time) {
        DateUtil dateUtil = new DateUtil(time);
        return dateUtil.formatDate();
    }

    /**
     * Caches the row's views so binding does no lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View itemLine;
        SimpleDraweeView head;
        TextView nameView;
        TextView timeView;
        TextView receiveView;
        TextView iconView;
        View coinInnerRel;
        View giftInnerRel;
        View giftRel;
        TextView returnView;
        SimpleDraweeView giftFourImage;
        TextView giftFourNum;
        SimpleDraweeView giftThreeImage;
        TextView giftThreeNum;
        SimpleDraweeView giftTwoImage;
        TextView giftTwoNum;
        SimpleDraweeView giftOneImage;
        TextView giftOneNum;
        TextView returnIcon;

        public ViewHolder(View view) {
            super(view);
            // view and itemView are the same object after super(view), so the lookups below work
            // on the same row.
            itemLine = view.findViewById(R.id.packet_history_item_line);
            head = itemView.findViewById(R.id.packet_history_item_head);
            nameView = itemView.findViewById(R.id.packet_history_item_name);
            timeView = itemView.findViewById(R.id.packet_history_item_time);
            receiveView = itemView.findViewById(R.id.packet_history_item_receive);
            iconView = itemView.findViewById(R.id.packet_history_item_icon);
            giftRel = itemView.findViewById(R.id.packet_history_item_gift_rel);
            returnView = itemView.findViewById(R.id.packet_history_item_return);
            giftFourImage = itemView.findViewById(R.id.packet_history_item_gift_four);
            giftFourNum = itemView.findViewById(R.id.packet_history_item_gift_four_num);
            giftThreeImage = itemView.findViewById(R.id.packet_history_item_gift_three);
            giftThreeNum = itemView.findViewById(R.id.packet_history_item_gift_three_num);
            giftTwoImage = itemView.findViewById(R.id.packet_history_item_gift_two);
            giftTwoNum = itemView.findViewById(R.id.packet_history_item_gift_two_num);
            giftOneImage = itemView.findViewById(R.id.packet_history_item_gift_one);
            giftOneNum = itemView.findViewById(R.id.packet_history_item_gift_one_num);
            returnIcon = itemView.findViewById(R.id.packet_history_icon_item_return);
            coinInnerRel = itemView.findViewById(R.id.packet_history_item_coin_inner_rel);
            giftInnerRel = itemView.findViewById(R.id.packet_history_item_gift_inner_rel);
        }
    }
}
