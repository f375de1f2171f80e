/*
 * Shows a list of microblog posts. getDataFromNet fetches a user timeline from the Weibo statuses
 * API through DataSource.weilist_FromNet, and the inherited ListFragment asks getListItemview to
 * bind each WeiboItemInfor into a recycled wb_list_items row. The part type passed to newInstance
 * is written to the instance-state bundle and read back in onCreateView, so it survives
 * recreation. Tapping a row opens WeiboInfoActivity with the item in the Intent extras. No header
 * view and no local-database load are supplied, since both methods return null.
 */
package com.renvaren.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Q_p.R;
import com.palmtrends.app.ShareApplication;
import com.palmtrends.dao.DataSource;
import com.palmtrends.entity.Data;
import com.palmtrends.fragment.ListFragment;
import com.palmtrends.weibo.WeiboImageView;
import com.palmtrends.weibo.WeiboInfoActivity;
import com.palmtrends.weibo.WeiboItemInfor;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * @类介绍 ：微博 信息 的 Item
 *
 */
public class TestWeiboListFragment extends ListFragment<WeiboItemInfor>{

	/**
	 * Bundle key for parttype. onSaveInstanceState writes it and onCreateView reads it back.
	 */
	private static final String KEY_CONTENT = "TestWeiboListFragment:parttype";
	// 列表页第一项容器
	View listhead;
	// 返回图片
	Drawable defaultimage;

	/**
	 * One formatter serves every row: a post time shows as year-month-day, then a 24-hour
	 * hour:minute.
	 */
	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	/**
	 * Hands the type to the inherited init before the fragment is attached, so a fresh instance
	 * has parttype without a saved bundle.
	 */
	public static ListFragment<WeiboItemInfor> newInstance(String type) {
		TestWeiboListFragment tf = new TestWeiboListFragment();
		tf.init(type);
		return tf;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup containers, Bundle savedInstanceState) {
		// The saved value is used only when parttype is still null and a bundle exists, so a value
		// set by init is never overwritten.
		if (parttype == null && savedInstanceState != null) {
			if (savedInstanceState.containsKey(KEY_CONTENT)) {
				parttype = savedInstanceState.getString(KEY_CONTENT);
			}
		}
		return super.onCreateView(inflater, containers, savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, parttype);
	}

	//子 类 重写的 findview 
	@Override
	public void onfindView(View view) {
		// 控制 字体 /设置  是否 加载 二级页面 等
		// 设置二级页默认不显示
		setSecond(false);
	}


	// 一级条目 点击监听
	@Override
	public void itemClick(WeiboItemInfor item, int position) {
		// The WeiboItemInfor goes in serialized under "weoboInfo", and "sname" is set to "sina".
		// Both travel in the same Intent extras.
		Intent intent=new Intent(getActivity(), WeiboInfoActivity.class);
		Bundle bundle=new Bundle();
		bundle.putSerializable("weoboInfo", item);
		intent.putExtra("sname", "sina");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	// 获取 一级条目头部视图
	@Override
	public View getListHeadview(WeiboItemInfor item) {
		return null;
	}

	// 获取 一级条目 视图
	@Override
	public View getListItemview(View itemView, WeiboItemInfor info, int position) {
		// Holder pattern: a new row inflates once and caches every child lookup in a Viewitem tag.
		// Recycled rows take the tag back, so findViewById runs only once per inflated view.
		Viewitem viewitem;
		if (itemView == null) {
			itemView = LayoutInflater.from(getActivity()).inflate(R.layout.wb_list_items, null);
			
			viewitem = new Viewitem();
			viewitem.create_time= (TextView) itemView.findViewById(R.id.wb_create_time);
			viewitem.nopic=(ImageView) itemView.findViewById(R.id.wb_no_pc);
			viewitem.user_img=(ImageView) itemView.findViewById(R.id.wb_user_img);
			viewitem.user_name=(TextView) itemView.findViewById(R.id.wb_user_name);
			viewitem.text=(TextView) itemView.findViewById(R.id.wb_text);
			viewitem.text_img=(WeiboImageView) itemView.findViewById(R.id.myimageview);
			viewitem.retweeted=(LinearLayout) itemView.findViewById(R.id.wv_retweeted);
			viewitem.status=(TextView) itemView.findViewById(R.id.wb_status);
			viewitem.img=(WeiboImageView) itemView.findViewById(R.id.wb_img);
			viewitem.source=(TextView) itemView.findViewById(R.id.wb_source);
			viewitem.ccount=(TextView) itemView.findViewById(R.id.wb_pinglun_count);
			viewitem.rcount=(TextView) itemView.findViewById(R.id.wb_zhuanfa_count);
			viewitem.zf_username=(TextView) itemView.findViewById(R.id.wb_zf_username);
			
			itemView.setTag(viewitem);
		} else {
			viewitem = (Viewitem) itemView.getTag();
		}
		if(info!=null){
			String url=info.getThumbnail_pic();
			// The thumbnail is shown only for a non-empty, non-null URL. Otherwise the image and
			// nopic are hidden, because a recycled row may still show an earlier post's picture.
			if(!"".equals(url)&&url!=null){
				// downImg loads the thumbnail into the inner txt_view and makes the WeiboImageView
				// visible. setImg then stores both the thumbnail URL and the bmiddle URL.
				downImg(viewitem.text_img.txt_view, viewitem.text_img, url, "thumb_");
				viewitem.text_img.setImg(url, info.getBmiddle_pic());
				viewitem.nopic.setVisibility(View.VISIBLE);
			}else{
				viewitem.text_img.setVisibility(View.GONE);
				viewitem.nopic.setVisibility(View.GONE);
			}
			// 头像
			ShareApplication.mImageWorker.loadImage(info.getProfile_image_url(), viewitem.user_img);
			// 微博
			viewitem.text_img.isThumb=true;
			viewitem.img.isThumb=true;
			viewitem.user_name.setText(info.getName());
			
			Date date=info.getCreated_at();
			viewitem.create_time.setText(sdf.format(date));
			viewitem.text.setText(info.getText());
			
			// 是否转发
			if(info.getRetweeted()!=null){
				viewitem.retweeted.setVisibility(View.VISIBLE);
				// 被转微博 原发者
				viewitem.zf_username.setText(info.getRetweeted().getName());
				// 被转微博 内容
				viewitem.status.setText(info.getRetweeted().getText());
				
				// 被转微博
				String thumbnail_pic=info.getRetweeted().getThumbnail_pic();
				// Same empty-or-null rule as for the main thumbnail, applied to the quoted post's
				// picture.
				if(!"".equals(thumbnail_pic)&&thumbnail_pic!=null){
					// 被转微博 图片
					downImg(viewitem.img.txt_view, viewitem.img, thumbnail_pic, "thumb_");
					viewitem.img.setImg(thumbnail_pic, info.getRetweeted().getBmiddle_pic());
					viewitem.nopic.setVisibility(View.VISIBLE);
				}else{
					viewitem.img.setVisibility(View.GONE);
				}
				
			}else{
				viewitem.retweeted.setVisibility(View.GONE);
			}
			viewitem.ccount.setText(info.getcCount());
			viewitem.rcount.setText(info.getrCount());
			// Source arrives as HTML. Html.fromHtml drops the markup, and concatenating with "来自"
			// turns the result into plain text.
			viewitem.source.setText("来自"+ Html.fromHtml(info.getSource()));
		}
		return itemView;
	}
	/**
	 * Does nothing for an empty or null URL. Otherwise it starts the async load into imageView and
	 * makes the wrapper visible.
	 */
	private void downImg(ImageView imageView,WeiboImageView mainView,String url,String type) {
		if(!"".equals(url)&&url!=null){
			ShareApplication.mImageWorker.loadImage(url, imageView);
			
			mainView.setVisibility(View.VISIBLE);
		}
	}
	// 从本地数据库加载内容
	@Override
	public Data getDataFromDB(String oldtype, int page, int count) throws Exception {
		return null;
	}

	// 从服务器端加载内容
	@Override
	public Data getDataFromNet(String Url, String oldtype, int page, int count,
			boolean isfirst,String parttype) throws Exception {
		String aid="YOUR_WEIBO_APP_KEY";
		// The app key goes in the source query parameter. Paging by oldtype, page and count is
		// left to DataSource.weilist_FromNet.
		Data d=DataSource.weilist_FromNet("https://api.weibo.com/2/statuses/user_timeline.json?source="+aid+"&uid=", oldtype, page, count);
		return d;
	}

	//视图控件类
	static class Viewitem{
		//表示创建时间
		TextView create_time;
		//加载图片 失败 视图
		ImageView nopic;
		//用户头像
		ImageView user_img;
		//用户 名字
		TextView user_name;
		//微博 内容
		TextView text;
		//微博 原图
		WeiboImageView text_img;
		//被转微博 父布局
		LinearLayout retweeted;
		//被转 微博内容
		TextView status;
		//被转微博 图片
		WeiboImageView img;
		//微博 原发 来源
		TextView source;
		//微博 评论 数目
		TextView ccount;
		//微博 转发 数目
		TextView rcount;
		//被转 微博 发布者
		TextView zf_username;
	}
}
