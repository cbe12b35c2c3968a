/*
 * Keeps all of the server's state in plain maps and lists: users keyed by id, each with its own
 * carts, coupons, cards, logs and messages, and the shared orders, returns, reviews, stock,
 * videos, rooms and uploaded files. Every kind of record takes its id from the single increasing
 * counter in newId, and byMobile scans the users in the order they were added.
 */
package shopserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The in-memory state of one stand-in shop server: users and everything they own, orders,
 * returns, reviews, stock, videos and rooms, uploaded files. Ids made here start at 1001, above
 * the catalogue's own ids.
 */
final class Store {

    private int nextId = 1001;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    /** Stock per specification id, and units sold here per goods id. */
    final Map<Integer, Integer> stock = new HashMap<>();
    final Map<Integer, Integer> sold = new HashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final Map<Integer, Return> returns = new LinkedHashMap<>();
    final List<Review> reviews = new ArrayList<>();
    final Map<Integer, Video> videos = new LinkedHashMap<>();
    final Map<Integer, Room> rooms = new LinkedHashMap<>();
    final Map<String, Upload> files = new HashMap<>();
    final List<String[]> feedback = new ArrayList<>();
    /** Gifts given: {fromUserId, toUserId, giftId}. */
    final List<int[]> giftsGiven = new ArrayList<>();

    int newId() {
        return nextId++;
    }

    User byMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    static final class User {
        int id;
        String mobile;
        String password;
        String nickname;
        String userPhoto;
        String payPassword;
        BigDecimal balance = BigDecimal.ZERO;
        int points;
        long createdAt;
        int liveStatus;
        int liveType;
        String realName;
        String idCardNo;
        /** The ID card's front and back, as uploaded for the live application. */
        String idCardFace;
        String idCardSide;
        boolean newUserGiftTaken;
        /** 0 member; agents: 1 first level, 3 second level, 4 promoter. */
        int type;
        /** The agent whose store member this user's store is (0 none), the store's name and when it joined. */
        int agentId;
        String shopName;
        long joinedAt;
        final Set<Integer> follows = new HashSet<>();
        final Set<Integer> boughtVideos = new HashSet<>();
        final Map<Integer, Integer> gifts = new LinkedHashMap<>();
        final Map<Integer, Fav> favourites = new LinkedHashMap<>();
        final List<Fav> history = new ArrayList<>();
        final Map<Integer, UserCoupon> coupons = new LinkedHashMap<>();
        final Set<String> signDays = new HashSet<>();
        final List<CartLine> cart = new ArrayList<>();
        final List<Address> addresses = new ArrayList<>();
        final List<Card> cards = new ArrayList<>();
        final List<Cash> cashes = new ArrayList<>();
        final List<Entry> balanceLog = new ArrayList<>();
        final List<Entry> pointLog = new ArrayList<>();
        final List<Msg> messages = new ArrayList<>();
    }

    /** A favourite or a history entry: the goods, when, and its price then. */
    static final class Fav {
        int goodsId;
        long time;
        BigDecimal price;
    }

    static final class UserCoupon {
        int couponId;
        long claimedAt;
        long expiresAt;
        boolean used;
    }

    static final class CartLine {
        int id;
        int goodsId;
        int specId;
        int quantity;
        boolean checked = true;
    }

    static final class Address {
        int id;
        String consignee;
        String phone;
        String areaName;
        String address;
        int type;
        boolean isDefault;
    }

    static final class Card {
        int id;
        String username;
        String cardNo;
        int bankId;
        String bankName;
        String branch;
    }

    static final class Cash {
        int id;
        BigDecimal amount;
        String memo;
        int status;
        long time;
    }

    /** A line of the balance or points history. */
    static final class Entry {
        int id;
        String amount;
        boolean income;
        String source;
        String memo;
        long time;
    }

    static final class Msg {
        int type;
        String title;
        String content;
        String memo;
        String imageUrl;
        String amount;
        long time;
    }

    static final class Order {
        int id;
        int userId;
        String orderNo;
        String goodsType;
        final List<Item> items = new ArrayList<>();
        BigDecimal price;
        BigDecimal freight;
        BigDecimal discount = BigDecimal.ZERO;
        BigDecimal amount;
        int couponId;
        String consignee;
        String phone;
        String address;
        String memo;
        int status;
        int payType = -1;
        long createdAt;
        long paidAt;
        long shippedAt;
        String corp;
        String corpPhone;
        String trackingNo;
        boolean deleted;
        /** Tracking events: {time, content}. */
        final List<String[]> trace = new ArrayList<>();
    }

    static final class Item {
        int id;
        int goodsId;
        int specId;
        String name;
        String specName;
        String image;
        BigDecimal price;
        BigDecimal marketPrice;
        int quantity;
        int returnStatus = -1;
        int returnId;
    }

    static final class Return {
        int id;
        int userId;
        int orderId;
        int itemId;
        int type;
        String reason;
        String memo;
        String phone;
        BigDecimal price;
        int status;
        String refuseReason;
        long createdAt;
        long approvedAt;
        String trackingNo;
        String logisticsName;
    }

    static final class Review {
        int goodsId;
        String username;
        String userPhoto;
        String specName;
        int star;
        String content;
        List<String> images = new ArrayList<>();
        long time;
    }

    static final class Video {
        int id;
        int userId;
        String title;
        String memo;
        String image;
        String fileId;
        String playUrl;
        String location;
        BigDecimal price = BigDecimal.ZERO;
        int baseLikes;
        int views;
        long createdAt;
        final Set<Integer> likedBy = new HashSet<>();
    }

    static final class Room {
        int id;
        int userId;
        int type;
        String title;
        String memo;
        String image;
        String groupId;
        String playUrl;
        String location;
        int status;
        int viewers;
    }

    static final class Upload {
        String contentType;
        byte[] data;
    }
}
