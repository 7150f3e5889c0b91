/*
 * Routes a click on a bookstore list item to its destination: a deep link, a book detail page, a
 * book list, or a channel, category or chat story screen, or an in-app or external web page. For
 * book items, handleLinkClick first builds a trial-read URI and hands it to DeepLinkHandler,
 * stopping if the handler accepts it. Otherwise it branches on the item's style, and then on
 * belongTo. The open* helpers check the entity's value, log analytics events, fill a Bundle with
 * the id, title and previous-page info, and ask BookStoreFragmentManager to start a fragment
 * chosen by a numeric code. All members are static and no state is kept between calls.
 */
package app.store.action;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BehaviorParams;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.model.BaseEntity;
import com.torbedor.iReader.nativeBookStore.model.BaseStoreItemBean;
import com.torbedor.iReader.nativeBookStore.model.BookEntity;
import com.torbedor.iReader.nativeBookStore.model.StoreItemBarBean;
import com.torbedor.iReader.online.DeepLinkHandler;
import com.torbedor.iReader.plugin.PluginFactory;

import bookstore.BookKeys;
import bookstore.BookListBundleKeys;

import util.EmptyChecker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @desc 书城链接跳转控制类
 */
public class StoreLinkRouter {

    /**
     * The LINK_ constants are the belongTo values that handleLinkClick compares against, both for
     * the trial-read shortcut and in its inner belongTo switch.
     */
    public static final String LINK_BOOK = "book";

    public static final String LINK_SECTION = "section";

    public static final String LINK_INNER = "inner";

    public static final String LINK_OUTER = "outer";

    public static final String LINK_CHANNEL = "channel";

    public static final String LINK_CHAT_STORY = "chatstory";

    public static final String LINK_CATEGORY = "category";

    public static final String LINK_NATIVE = "native";

    /**
     * 统一的响应书城图书列表里的的item点击方法
     *
     * @param item
     */
    public static void handleItemClick(String belongTo, BaseStoreItemBean item, View v) {
        // Passes a null channelID, so analytics events carry a null channel_id. In openBookDetail
        // the source string then ends in "null", for example "home_1_null".
        handleLinkClick(null, belongTo, item, v);
    }


    /**
     * 统一的响应链接跳转，按item类型分别处理
     *
     * @param item
     */
    public static void handleLinkClick(String channelID, String belongTo, BaseStoreItemBean item, View v) {
        // An empty mStyle becomes "other", which matches no named case and so reaches the default
        // branch.
        String style = "other";
        if (!TextUtils.isEmpty(item.mStyle)) {
            style = item.mStyle;
        }

        BookEntity bookEntity = null;
        String id = "";
        String bookName = "";
        int bookType = 0;
        if (LINK_BOOK.equals(belongTo)) {
            if (item instanceof BookEntity) {
                bookEntity = (BookEntity) item;
                id = bookEntity.getValue() + "";
                if (bookEntity.getExt() != null) {
                    bookName = bookEntity.getExt().getFullName();
                    bookType = bookEntity.getExt().getBookType();

                    String lang = bookEntity.getExt().getLang();
                    APP.setBookLang(lang);
                }
            }

            // If the item is also a BaseEntity, this replaces the id taken from the BookEntity
            // branch with the getValue() string.
            if (item instanceof BaseEntity) {
                id = ((BaseEntity) item).getValue();
            }

            String uri = null;
            if (!EmptyChecker.isEmpty(id)) {
                try {
                    uri = "native://trialread?id=" + id + "&bookName=" + URLEncoder.encode(bookName, "utf-8") + "&bookType=" + bookType;
                } catch (UnsupportedEncodingException e) {
                    // On an encoding failure, uri stays null and is still passed to handleUri
                    // below.
                    e.printStackTrace();
                }

                // The method returns only when the handler accepts the URI. Otherwise the click
                // falls through to the style dispatch below.
                if (DeepLinkHandler.handleUri(uri, "storeLink")) {
                    return;
                }
            }
        }

        // Any exception below is printed and swallowed, and the click then has no further effect.
        // This includes a ClassCastException when an item does not have the type its style case
        // expects.
        try {
            switch (style) {
                case "SECTION_STYLE_HORIZON_DISCOUNT":
                case "SECTION_STYLE_SINGLE":
                case "SECTION_STYLE_HORIZON":
                case "13":
                case "SECTION_STYLE_CUSTOM_SINGLE":
                case "SECTION_STYLE_CUSTOM_FOUR":
                case "SECTION_STYLE_CUSTOM_SIX":
                case "SECTION_STYLE_TEXT":
                case "SECTION_STYLE_CUSTOM_SIX_MAXCP":
                case "SECTION_STYLE_SIGLE_BOOK_WEEKLY":
                case "SECTION_STYLE_SIGLE_BOOK_COMMENT": {
                    // Every style in this group is assumed to carry a BookEntity.
                    BookEntity item_book = (BookEntity) item;
                    String valueType = item_book.getValueType();
                    // Four styles replace the reported valueType with a fixed list kind. The other
                    // styles keep the item's own valueType.
                    switch (style) {
                        case "SECTION_STYLE_HORIZON":
                        case "13":
                            valueType = "list";
                            break;
                        case "SECTION_STYLE_SINGLE":
                            valueType = "singlelist";
                            break;
                        case "SECTION_STYLE_TEXT":
                            valueType = "textlist";
                            break;
                        case "SECTION_STYLE_HORIZON_DISCOUNT":
                            valueType = "discountlist";
                            break;
                    }
                    BEvent.umEvent("booklist_operation", BehaviorParams.build(
                            "type", valueType,
                            "book_id", String.valueOf(item_book.getValue()),
                            "book_name", item_book.getText(),
                            "list_id", item_book.mRankID,
                            "list_name", item_book.mRankName,
                            "channel_id", channelID));

                    openBookDetail(item_book, v, channelID);
                    break;
                }
                case "AD_STYLE_SMALL_IMAGE":
                case "AD_STYLE_TOP_IMAGE":
                case "SECTION_STYLE_CUSTOM_IMAGE":
                case "sps_image":
                // Unknown styles, including the "other" default, are handled here as a BaseEntity
                // and routed by belongTo.
                default: {
                    BaseEntity entity = (BaseEntity) item;

                    // A String switch on a null belongTo throws a NullPointerException, which the
                    // outer catch absorbs.
                    switch (belongTo) {
                        case LINK_BOOK:
                            BEvent.umEvent("booklist_operation", BehaviorParams.build(
                                    "type", entity.getValueType(),
                                    "book_id", String.valueOf(entity.getValue()),
                                    "book_name", entity.getText(),
                                    "channel_id", channelID));
                            // Because there is no break, the book fragment is started first and
                            // openMoreBooklist then runs on the same entity.
                            openBookFragment(entity);
                            // 继续打开书单
                        case LINK_SECTION:
                            openMoreBooklist(channelID, entity);
                            break;
                        case LINK_INNER:
                        case LINK_OUTER:
                        case LINK_NATIVE:
                            String uri = entity.getValue();
                            if (TextUtils.isEmpty(uri)) {
                                break;
                            }

                            // Outer links go straight to openOuterLink without a deep-link
                            // attempt. Inner and native links try DeepLinkHandler first. Only an
                            // inner link falls back to Online.openURL with the appended
                            // parameters; a native link that the handler declines does nothing.
                            if (belongTo.equals(LINK_OUTER)) {
                                APP.openOuterLink(uri);
                            } else if (DeepLinkHandler.handleUri(uri, "storeLink")) {
                                // 已由链接处理器处理
                            } else if (belongTo.equals(LINK_INNER)) {
                                Online.openURL(URL.appendURLParam(uri), 0, null, false);
                            }
                            break;
                        case LINK_CHANNEL:
                            openChannel(entity);
                            break;
                        case LINK_CHAT_STORY:
                            openChatStory(entity);
                            break;
                        case LINK_CATEGORY:
                            openCategory(entity);
                            break;
                    }
                    break;
                }
                case "STYLE_BAR": {
                    // The STYLE_BAR case casts to StoreItemBarBean and opens its list regardless
                    // of belongTo.
                    StoreItemBarBean barBean = (StoreItemBarBean) item;
                    openBarBooklist(channelID, barBean);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Convenience overload that treats the click as not coming from the cover.
     */
    public static void openBookDetail(BookEntity item_book, View v, String channelID) {
        openBookDetail(item_book, v, channelID, false);
    }

    /**
     * 打开书籍详情
     *
     * @param item_book
     */
    public static void openBookDetail(BookEntity item_book, View v, String channelID, boolean clickCover) {
        // The guard tests the value's string form, so it stops only when that form is empty.
        if (TextUtils.isEmpty(String.valueOf(item_book.getValue()))) {
            return;
        }
        BEvent.gaEvent("NativeStoreActivity", "bookdetail", "bookdetail_home_" + item_book.getValue(), null);
        StringBuilder fromSource = new StringBuilder();
        // With channelID "5", fromSource is "home_1_5" and sourceList is "home_1_5_booklist_"
        // followed by mID. Both strings are sent as one analytics event before the detail page
        // opens.
        fromSource.append("home").append("_").append(1).append("_").append(channelID);
        String sourceList = fromSource + "_booklist_" + item_book.mID;
        BEvent.gaEvent("NativeStoreActivity", fromSource + "", sourceList + "", null);
        BookStoreFragmentManager.getInstance().openBookDetail(item_book, v, clickCover);
    }

    public static void openBookFragment(BaseEntity entity) {
        if (TextUtils.isEmpty(entity.getValue())) {
            return;
        }
        BEvent.gaEvent("NativeStoreActivity", "bookdetail", "bookdetail_home_" + entity.getValue(), null);
        Bundle bundle = new Bundle();
        bundle.putString(BookKeys.BOOK_ID, String.valueOf(entity.getValue()));
        bundle.putString(BookKeys.BOOK_NAME, entity.getText());
        PrePageInfoHelper.putPrePageInfo(bundle, entity.getPrePageInfo());
        BookStoreFragmentManager.getInstance().startFragment(1, bundle);
    }

    public static void openBarBooklist(String channelID, StoreItemBarBean barBean) {
        // As in openBookDetail, the guard tests only the string form of the goto id.
        if (TextUtils.isEmpty(String.valueOf(barBean.getGotoID()))) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(BookListBundleKeys.LIST_ID, String.valueOf(barBean.getGotoID()));
        bundle.putString("TITLE_NAME", barBean.mName);
        StringBuilder fromSource = new StringBuilder();
        fromSource.append("home").append("_").append(1).append("_").append(channelID);
        // The source tag uses the goto id, the same id that is placed under LIST_ID above.
        String sourceList = fromSource + "_booklist_" + barBean.getGotoID();
        BEvent.gaEvent("NativeStoreActivity", fromSource + "", sourceList + "", null);
        PrePageInfoHelper.putPrePageInfo(bundle, barBean.getPrePageInfo());
        BookStoreFragmentManager.getInstance().startFragment(7, bundle);
    }

    public static void openMoreBooklist(String channelID, BaseEntity entity) {
        if (TextUtils.isEmpty(String.valueOf(entity.getValue()))) {
            return;
        }
        // The analytics list_id comes from getID(), while the bundle's LIST_ID below comes from
        // getValue().
        BEvent.umEvent("booklist_operation", BehaviorParams.build("operation", "click_more",
                "list_id", String.valueOf(entity.getID()),
                "list_name", entity.getText(),
                "type", entity.getValueType(),
                "channel_id", channelID));

        Bundle bundle = new Bundle();
        // The list fragment reads its id and title from the LIST_ID and TITLE_NAME keys, plus the
        // previous-page info added by PrePageInfoHelper.
        bundle.putString(BookListBundleKeys.LIST_ID, String.valueOf(entity.getValue()));
        bundle.putString("TITLE_NAME", entity.getText());
        PrePageInfoHelper.putPrePageInfo(bundle, entity.getPrePageInfo());
        BookStoreFragmentManager.getInstance().startFragment(7, bundle);
    }

    public static void openCategory(BaseEntity entity) {
        if (TextUtils.isEmpty(entity.getValue())) {
            return;
        }
        BEvent.gaEvent("NativeStoreActivity", "bookdetail", "bookdetail_home_" + entity.getValue(), null);
        Bundle bundle = new Bundle();
        // The category fragment receives the value under the plain "KEY" key rather than a
        // BookKeys constant.
        bundle.putString("KEY", String.valueOf(entity.getValue()));
        bundle.putString("TITLE_NAME", entity.getText());
        PrePageInfoHelper.putPrePageInfo(bundle, entity.getPrePageInfo());
        BookStoreFragmentManager.getInstance().startFragment(3, bundle);
    }

    public static void openChatStory(BaseEntity entity) {
        // fromPage is fixed to "active", so the ternary in the final analytics call always reports
        // "active".
        String fromPage = "active";
        // A non-empty value opens that single story through the plugin and returns early, without
        // logging an event or opening the list. An empty value falls through to the story list
        // fragment.
        if (!TextUtils.isEmpty(entity.getValue())) {
            Bundle b = new Bundle();
            b.putString("id", entity.getValue());
            b.putBoolean("hasFlyAnimation", false);
            PluginFactory.startPlugin(APP.getCurrActivity(), 1, b, null);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("TITLE", true);
        bundle.putString("fromPage", fromPage);
        PrePageInfoHelper.putPrePageInfo(bundle, entity.getPrePageInfo());
        BookStoreFragmentManager.getInstance().startFragment(8, bundle);
        // The list-opening event is logged only after the fragment has been asked to start.
        BEvent.gaEvent("ChatStory", "openStoryList", TextUtils.isEmpty(fromPage) ? "unknow" : fromPage, null);
    }

    public static void openChannel(BaseEntity entity) {
        // Without a channel id there is nothing to open, so an empty value is silently ignored.
        if (TextUtils.isEmpty(entity.getValue())) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("ID", entity.getValue());
        bundle.putString("TITLE_NAME", entity.getText());
        PrePageInfoHelper.putPrePageInfo(bundle, entity.getPrePageInfo());
        BookStoreFragmentManager.getInstance().startFragment(6, bundle);
    }
}
