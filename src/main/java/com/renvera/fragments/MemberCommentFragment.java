/*
 * Shows the logged-in member's own comments as a paged list and offers a form to submit a new one,
 * with both pages held in one ViewFlipper. For member accounts, init wires the buttons and calls
 * getTotalNum. That method asks the server for the comment count on a pool thread and then,
 * through a main-thread Handler, calls fillCommentList. fillCommentList requests one page starting
 * at getStart(), turns each MemberComment into a row map of its InjectMsg-annotated fields,
 * appends the row to datas and advances currentPage. refreshList resets paging and runs the chain
 * again, and a successful submit ends in refreshList.
 */
package com.renvera.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.renvera.AppBase;
import com.renvera.LoginHomeActivity;
import com.renvera.R;
import com.renvera.data.LinkData;
import com.renvera.domain.InjectMsg;
import com.renvera.domain.MemberComment;
import com.renvera.domain.Operator;
import com.renvera.domain.TaskParams;
import com.renvera.utils.ActivityUtils;
import com.renvera.utils.NetWorkUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MemberCommentFragment extends BaseSearchFragment {

    /**
     * The form page inside the flipper. It stays null until the add button is first pressed, so
     * the click handler looks up the form views and attaches their listeners only once.
     */
    private View addComment;
    private ListView commentList;
    /**
     * True until the first page has been shown. While it is true, the list handler records each
     * displayed field's name and view id into fieldName and resourceId for the adapter.
     */
    private boolean firstPage = true;
    private SimpleAdapter myAdapter;
    /**
     * Parallel from/to arrays for SimpleAdapter. They are sized to MemberComment's declared field
     * count, so index i always refers to the i-th declared field.
     */
    private String[] fieldName;
    private int[] resourceId;
    /**
     * total comes from the server, limit is the page size and currentPage is the 1-based page to
     * request next; with limit 10 and currentPage 3 the request starts at row 20.
     */
    private int total, limit = 10, currentPage = 1;
    /**
     * Footer row that loads the next page. It is attached to the list only while more rows remain
     * on the server.
     */
    private View viewMore;
    private EditText title, content;
    private TextView titleLimit, contentLimit;
    /**
     * Backing list of the adapter, with one map of field name to formatted text per comment. Each
     * page appends to it, and a refresh clears it.
     */
    private List<Map<String, String>> datas = new ArrayList<Map<String, String>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.membercomment, container, false);
        // The base class keeps this flipper as flipper; flipTo switches between the list page and
        // the form page by child index.
        setFlipper((ViewFlipper) v.findViewById(R.id.membercommentFlipper));
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list and its buttons are set up only for a member account; otherwise they get no
        // listeners.
        if (AppBase.operator.type == Operator.TYPE_MEMBER) {
            init();
        }
    }

    private void init() {
        commentList = (ListView) flipper
                .findViewById(R.id.membercomment_commentlist);
        // The buttons are looked up in the hosting activity rather than in this fragment's view.
        mainActivity.findViewById(R.id.membercomment_addComment_btn)
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (addComment == null) {
                            addComment = flipper
                                    .findViewById(R.id.membercommentScroll);
                            title = (EditText) addComment
                                    .findViewById(R.id.membercomment_title);
                            content = (EditText) addComment
                                    .findViewById(R.id.membercomment_content);
                            titleLimit = (TextView) addComment
                                    .findViewById(R.id.membercomment_titlelimit);
                            contentLimit = (TextView) addComment
                                    .findViewById(R.id.membercomment_commentlimit);
                            titleLimit.setText("0");
                            contentLimit.setText("0");
                            setAddCommentView();
                        }
                        // Shows the form by its position in the flipper; index 0 is the list page
                        // that cancel and submit return to.
                        flipTo(flipper.indexOfChild(addComment));
                    }
                });
        mainActivity.findViewById(R.id.membercomment_refresh_btn)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshList();
                    }
                });
        // Inflated without a parent and not yet attached; fillCommentList adds it as a list footer
        // only when another page exists.
        viewMore = View.inflate(mainActivity,
                R.layout.membercomment_listfoot, null);
        viewMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the "more" label for the loading indicator before requesting the page at
                // currentPage.
                viewMore.findViewById(R.id.membercomment_foot_more)
                        .setVisibility(View.GONE);
                viewMore.findViewById(R.id.membercomment_foot_loading)
                        .setVisibility(View.VISIBLE);
                fillCommentList();
            }
        });
        // Starts the count request; the first page of comments is loaded only after it succeeds.
        getTotalNum();
    }

    /**
     * Adds live length counters and the cancel and submit handlers to the form. params is created
     * once and shared by every submit: URL, charset and token are set here, and each submission
     * overwrites the title and content entries.
     */
    private void setAddCommentView() {
        final TaskParams params = new TaskParams();
        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Shows the current character count after every edit, including when the text is
                // set to empty.
                titleLimit.setText(Integer.toString(s.length()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                contentLimit.setText(Integer.toString(s.length()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        params.setCharset("UTF-8");
        params.setUrl(LinkData.BASE_URL + "shopPhone/club/addComplaint.cloud");
        params.putParams("token", LinkData.TOKEN_VALUE);
        addComment.findViewById(R.id.membercomment_cancel).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtils.hideInput(v);
                        // Returns to the list and empties both fields and counters, so the next
                        // visit starts from a blank form.
                        flipTo(0);
                        title.setText("");
                        content.setText("");
                        titleLimit.setText("0");
                        contentLimit.setText("0");
                    }
                });
        addComment.findViewById(R.id.membercomment_submit)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The loading dialog is shown before the empty-content check is made.
                        showLoadingDialog();
                        String titleStr = title.getText().toString();
                        String contentStr = content.getText().toString();
                        // A submission with empty content only raises an alert and sends no
                        // request.
                        if (!NetWorkUtil.hasLength(contentStr))
                            showAlertDialog("提示：", "内容不能为空!");
                        else {
                            // An empty title is replaced by a fixed default title text, so the
                            // server always gets a title value.
                            params.putParams("title",
                                    NetWorkUtil.hasLength(titleStr) ? titleStr
                                            : "无主题");
                            params.putParams("content", contentStr);
                            // Created inside the click on the main thread, so handleMessage runs
                            // there and may touch views. what > 0 clears the form, returns to the
                            // list and reloads it; otherwise the message text is shown. It acts
                            // only when obj is a String.
                            Handler mHandler = new Handler() {
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    Object o = msg.obj;
                                    if (o instanceof String) {
                                        if (msg.what > 0) {
                                            ActivityUtils.hideInput(addComment);
                                            flipTo(0);
                                            title.setText("");
                                            content.setText("");
                                            titleLimit.setText("0");
                                            contentLimit.setText("0");
                                            refreshList();
                                        } else
                                            showAlertDialog("出错了！", o.toString());
                                    }
                                }

                                ;
                            };
                            // The request runs on the shared pool; the Thread object serves only
                            // as the Runnable.
                            AppBase.threadPool.execute(new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    Message msg = new Message();
                                    try {
                                        String ret = util
                                                .getDataFromServer(
                                                        params.getUrl(),
                                                        params.getCharset(),
                                                        params.getParams());
                                        JSONObject jo = new JSONObject(ret);
                                        // A reply counts as a failure only when it carries success
                                        // set to false; a reply without a success key is treated
                                        // as accepted.
                                        if (jo.has("success")
                                                && !jo.getBoolean("success")) {
                                            msg.what = -1;
                                            // The server's msg is passed on when present,
                                            // otherwise a fixed retry message. Any exception, such
                                            // as a network error or a non-JSON reply, sends a
                                            // fixed timeout text instead.
                                            msg.obj = jo.has("msg") ? jo
                                                    .get("msg") : "查询失败，请重试";
                                            mHandler.sendMessage(msg);
                                        } else {
                                            msg.what = 1;
                                            msg.obj = "success";
                                            mHandler.sendMessage(msg);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        msg.what = -1;
                                        msg.obj = "查询超时";
                                        mHandler.sendMessage(msg);
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Fetches the comment count on the pool and stores it in total before sending the success
     * message. The handler then calls fillCommentList, so the first page request always sees the
     * new total.
     */
    private void getTotalNum() {
        Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Object o = msg.obj;
                if (o instanceof String) {
                    if (msg.what > 0) {
                        if ("success".equals(o))
                            fillCommentList();
                        else
                            showAlertDialog("出错了！", o.toString());
                    } else
                        showAlertDialog("出错了！", o.toString());
                }
            }

            ;
        };
        AppBase.threadPool.execute(new Thread() {
            public void run() {
                super.run();
                Message msg = new Message();
                try {
                    TaskParams params = new TaskParams();
                    params.setCharset("UTF-8");
                    params.setUrl(LinkData.BASE_URL
                            + "shopPhone/club/getComplaint.cloud");
                    params.putParams("token", LinkData.TOKEN_VALUE);
                    // The version parameter is sent only with this count request, not with page
                    // requests.
                    params.putParams("v", LoginHomeActivity.VERSION);
                    String ret = util.getDataFromServer(params.getUrl(),
                            params.getCharset(), params.getParams());
                    JSONObject jo = new JSONObject(ret);
                    if (jo.has("success") && !jo.getBoolean("success")) {
                        msg.what = -1;
                        msg.obj = jo.has("msg") ? jo.get("msg") : "查询失败，请重试";
                        mHandler.sendMessage(msg);
                    } else {
                        // A reply without total leaves the count at 0, so fillCommentList makes no
                        // request and just closes the loading dialog.
                        total = jo.has("total") ? jo.getInt("total") : 0;
                        msg.what = 1;
                        msg.obj = "success";
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = -1;
                    msg.obj = "查询超时";
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    private void fillCommentList() {
        // No request is made before the list view exists or when the server reports no comments;
        // the loading dialog is then closed.
        if (commentList != null && total > 0) {
            TaskParams params = new TaskParams();
            params.setCharset("UTF-8");
            params.setUrl(LinkData.BASE_URL
                    + "shopPhone/club/getComplaint.cloud");
            params.putParams("token", LinkData.TOKEN_VALUE);
            // Offset of the page to fetch, derived from currentPage; see getStart.
            params.putParams("start", Integer.toString(getStart()));
            params.putParams("limit", Integer.toString(limit));
            Handler mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Object o = msg.obj;
                    // The handler handles two kinds of result: a List of MemberComment builds
                    // rows, and a String is shown as an error.
                    if (o instanceof List<?>) {
                        @SuppressWarnings("unchecked")
                        List<MemberComment> results = (List<MemberComment>) o;
                        for (MemberComment mc : results) {
                            // Map fields annotated with InjectMsg to list item views
                            Field fields[] = mc.getClass().getDeclaredFields();
                            // The arrays are allocated once, from the first comment seen, and are
                            // reused for all later pages.
                            if (fieldName == null) {
                                fieldName = new String[fields.length];
                                resourceId = new int[fields.length];
                            }
                            Map<String, String> item = new HashMap<String, String>();
                            for (int i = 0; i < fields.length; i++) {
                                String name = fields[i].getName();
                                InjectMsg im = fields[i]
                                        .getAnnotation(InjectMsg.class);
                                if (im != null) {
                                    // A title of -1 marks a field that is not displayed, so it
                                    // gets no column and no value in the row.
                                    if (im.title() != -1) {
                                        // Column names and view ids are captured only while the
                                        // first page is being built; later pages reuse them.
                                        if (firstPage) {
                                            fieldName[i] = name;
                                            resourceId[i] = im.title();
                                        }
                                        try {
                                            // parseData turns the raw field value into display
                                            // text. A failure is logged and the row simply lacks
                                            // that field.
                                            item.put(name, parseData(
                                                    fields[i].get(mc), name));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            datas.add(item);
                        }
                        if (viewMore != null) {
                            // The footer is removed and then re-added only if needed, so it stays
                            // at the end of the list and disappears on the last page.
                            commentList.removeFooterView(viewMore);
                        }
                        if (viewMore != null
                                && currentPage * limit < total) {
                            viewMore.findViewById(R.id.membercomment_foot_more)
                                    .setVisibility(View.VISIBLE);
                            viewMore.findViewById(
                                    R.id.membercomment_foot_loading)
                                    .setVisibility(View.GONE);
                            commentList.addFooterView(viewMore);
                        }
                        // The adapter is built once over datas with the captured mapping; later
                        // pages and refreshes only notify it of changes.
                        if (myAdapter == null) {
                            myAdapter = new SimpleAdapter(mainActivity, datas,
                                    R.layout.membercomment_listitem, fieldName,
                                    resourceId);
                            commentList.setAdapter(myAdapter);
                        } else
                            myAdapter.notifyDataSetChanged();
                        // Advanced after the rows are appended, so the next getStart points just
                        // past them.
                        currentPage++;
                        firstPage = false;
                        cancelLoadingDialog();
                    } else if (o instanceof String) {
                        showAlertDialog("出错了！", o.toString());
                    }
                }
            };
            getObjectData(mHandler, params, MemberComment.class, "list");
        } else {
            cancelLoadingDialog();
        }
    }

    /**
     * Offset of the first row of currentPage: page 1 gives 0 and page 3 with limit 10 gives 20.
     */
    private int getStart() {
        return (currentPage - 1) * limit;
    }

    /**
     * Reloads the list from page 1. firstPage is not reset, so the column mapping built earlier is
     * kept.
     */
    private void refreshList() {
        showLoadingDialog();
        // If the list view was never looked up, it is fetched here and there is nothing to clear
        // yet.
        if (commentList == null)
            this.commentList = (ListView) flipper
                    .findViewById(R.id.membercomment_commentlist);
        else {
            // Both footer states are hidden while reloading; fillCommentList shows the "more"
            // label again if more pages exist.
            viewMore.findViewById(R.id.membercomment_foot_more).setVisibility(
                    View.GONE);
            viewMore.findViewById(R.id.membercomment_foot_loading)
                    .setVisibility(View.GONE);
            // Emptying datas and notifying the adapter blanks the list before the new rows arrive.
            datas.clear();
            if (myAdapter != null)
                myAdapter.notifyDataSetChanged();
        }
        currentPage = 1;
        // Restarts the chain: a fresh count, then the first page through fillCommentList.
        getTotalNum();
    }
}
