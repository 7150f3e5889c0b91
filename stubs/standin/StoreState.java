package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The state of the store/account server stand-in (see StandInServer): the catalogue, the one
 * user's balances, coupons, purchases and recharges, the charge packages, and the accounts.
 * Tests seed it through its public fields and methods.
 */
public class StoreState {
    public static final String TIME = "yyyy-MM-dd HH:mm:ss";

    public static class Book {
        public String id, name, author;
        /** 0 chapter text (.ebk3), 1 epub, 2 cartoon. */
        public int type, lang = 1;
        public int chapters, freeChapters, chapterPrice;
        /** fee_unit 10: sold only whole, for bookPrice. */
        public int feeUnit, bookPrice;
        public float discount = 1f;
        public boolean vouchersAllowed = true;

        public Book(String id, String name, String author, int type, int chapters, int freeChapters, int chapterPrice) {
            this.id = id;
            this.name = name;
            this.author = author;
            this.type = type;
            this.chapters = chapters;
            this.freeChapters = freeChapters;
            this.chapterPrice = chapterPrice;
        }
    }

    public static class Charge {
        public String feeId, amountShow;
        public int coin, baseGift, promoVoucher, firstVoucher;
        public boolean recommend;

        public Charge(String feeId, String amountShow, int coin, int baseGift, int promoVoucher, int firstVoucher, boolean recommend) {
            this.feeId = feeId;
            this.amountShow = amountShow;
            this.coin = coin;
            this.baseGift = baseGift;
            this.promoVoucher = promoVoucher;
            this.firstVoucher = firstVoucher;
            this.recommend = recommend;
        }
    }

    public static class Record {
        public String orderId, time, amount;
        public int coin, voucher;
    }

    public static class Comment {
        public String user, content;

        public Comment(String user, String content) {
            this.user = user;
            this.content = content;
        }
    }

    public static class Account {
        public String userName, nickName, avatar, password;
    }

    public final Map<String, Book> books = new LinkedHashMap<>();
    public int coins = 100;
    public int vouchers = 30;
    /** coupon key -> price factor (0.8 = pay 80%). */
    public final Map<String, Float> coupons = new LinkedHashMap<>();
    public final Set<String> claimedKeys = new HashSet<>();
    /** "bookId:chapterId" of every bought chapter. */
    public final Set<String> bought = new HashSet<>();
    public final List<Record> records = new ArrayList<>();
    public final List<Charge> charges = new ArrayList<>();
    /** The promotion window, TIME format; null = no promotion. */
    public String promoStart, promoEnd;
    public boolean dot;
    public String area = "US";
    public final Map<String, Integer> fids = new HashMap<>();
    /** "email:x", "phone:x" or "type:openId" -> account. */
    public final Map<String, Account> accounts = new HashMap<>();
    /** session token -> account key. */
    public final Map<String, String> tokens = new HashMap<>();
    /** topic id -> its comments, oldest first. */
    public final Map<String, List<Comment>> topics = new HashMap<>();
    /** phone -> the last code sent. */
    public final Map<String, String> smsCodes = new HashMap<>();

    public StoreState() {
        books.put("12", new Book("12", "The Silent River", "Mara Quell", 0, 30, 3, 10));
        Book cartoon = new Book("34", "Sky Pirates", "Ivo Brand", 2, 12, 2, 6);
        cartoon.discount = 0.8f;
        books.put("34", cartoon);
        Book epub = new Book("56", "Garden of Letters", "Lea Morrow", 1, 8, 1, 15);
        epub.feeUnit = 10;
        epub.bookPrice = 120;
        epub.vouchersAllowed = false;
        books.put("56", epub);
        coupons.put("CP-80", 0.8f);
        coupons.put("CP-90", 0.9f);
        charges.add(new Charge("coin_100", "0.99", 100, 0, 10, 20, false));
        charges.add(new Charge("coin_500", "4.99", 500, 50, 50, 100, true));
        charges.add(new Charge("coin_1000", "9.99", 1000, 150, 100, 200, false));
        addAccount("reader@example.com", "reader123", "Reader");
        topics.put("7", new ArrayList<>(List.of(new Comment("Mara", "The river chapters are the best part."),
                new Comment("Ivo", "Waiting for the next chapter!"))));
    }

    public Account addAccount(String email, String password, String nickName) {
        Account account = newAccount("email:" + email, nickName);
        account.password = password;
        return account;
    }

    Account newAccount(String key, String nickName) {
        Account account = new Account();
        account.userName = "u" + (1001 + accounts.size());
        account.nickName = nickName == null ? account.userName : nickName;
        account.avatar = "https://api.store.example/files/avatar/" + account.userName + ".png";
        accounts.put(key, account);
        return account;
    }

    public boolean promotionActive() {
        String now = now();
        return promoStart != null && promoEnd != null && now.compareTo(promoStart) >= 0 && now.compareTo(promoEnd) < 0;
    }

    /** The voucher gift a package gives now: first recharge, promotion, or none. */
    public int giftVoucher(Charge charge) {
        return records.isEmpty() ? charge.firstVoucher : promotionActive() ? charge.promoVoucher : 0;
    }

    public String giftName() {
        return records.isEmpty() ? "first_recharge" : promotionActive() ? "promotion" : "normal";
    }

    /** A paid recharge of package feeId: adds its coins, gifts and a record. */
    public Record recharge(String feeId) {
        for (Charge charge : charges) {
            if (charge.feeId.equals(feeId)) {
                Record record = new Record();
                record.orderId = "R" + (100001 + records.size());
                record.time = now();
                record.amount = charge.amountShow;
                record.coin = charge.coin + charge.baseGift;
                record.voucher = giftVoucher(charge);
                coins += record.coin;
                vouchers += record.voucher;
                records.add(0, record);
                return record;
            }
        }
        return null;
    }

    public boolean readable(Book book, int chapter) {
        return chapter <= book.freeChapters || bought.contains(book.id + ":" + chapter);
    }

    static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }
}
