/*
 * Declares every HTTP endpoint as a Retrofit method; ApiClient turns it into a proxy whose calls
 * resolve these relative paths against its base URL. Retrofit omits a @Query parameter whose value
 * is null, so nullable filters such as name, sex or areaCode simply drop out of the request. List
 * endpoints page with pageStart and pageNum. Some replies are parsed as bare lists or objects,
 * others inside ResponseInfo. addAnchorComment instead returns the raw ResponseBody and expects
 * the caller to build the JSON request body. listSchoolGrades and listSchoolTeams hit the same
 * path with the same parameters and differ only in the type the reply is parsed into.
 */
package com.obderia.ttxycoach.api;

import com.obderia.ttxycoach.model.AnchorMessageData;
import com.obderia.ttxycoach.model.SchoolGrade;
import com.obderia.ttxycoach.model.SchoolStudent;
import com.obderia.ttxycoach.model.SchoolTeam;
import com.obderia.ttxycoach.pojo.Feedback;
import com.obderia.ttxycoach.pojo.KeyValue;
import com.obderia.ttxycoach.pojo.Merchant;
import com.obderia.ttxycoach.pojo.Player;
import com.obderia.ttxycoach.pojo.PlayerScore;
import com.obderia.ttxycoach.pojo.PlayerScoreList;
import com.obderia.ttxycoach.pojo.ResponseInfo;
import com.obderia.ttxycoach.pojo.ScoreClass;
import com.obderia.ttxycoach.pojo.ScoreInfo;
import com.obderia.ttxycoach.pojo.TeachingPlanClassify;
import com.obderia.ttxycoach.pojo.TeachingPlanCourse;
import com.obderia.ttxycoach.pojo.Team;
import com.obderia.ttxycoach.pojo.TeamCoach;
import com.obderia.ttxycoach.pojo.Version;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * 所有http接口协议
 */
public interface ApiService {
	/**
	 * 教练登录接口
	 * @param account
	 * @param password
	 */
	@GET("login/home")
	Call<ResponseInfo<Merchant>> login(
			@Query("account") String account,
			@Query("password") String password);
	
	/**
	 * 获取项目列表
	 * @param classId 所属模块的主键
	 */
	@POST("item/list")
	Call<List<KeyValue>> listItems(@Query("classId") Integer classId);

	/**
	 * 获取成长卡设置信息
	 * @param classId 所属模块的主键
	 * @param itemId 所属项目的主键
	 */
	@POST("score/conf")
	Call<ScoreClass> getScoreConfig(@Query("class_id") Integer classId, @Query("item_id") Integer itemId);
	
	/**
	 * 新增成长卡记分
	 * @param scores
	 */
	@POST("add/scores")
	Call<String> addScores(@Body PlayerScoreList scores);
	
	/**
	 * 获取成长卡记分列表
	 * @param scoreId
	 */
	@POST("score/list")
	Call<List<PlayerScore>> listScores(@Query("scoreId") String scoreId);
	
	/**
	 * 获取球员列表
	 * @param merchantId
	 * @param teamId
	 * @param name 球员名称，模糊查询，可为null
	 * @param sex 球员性别，查询条件，可为null
	 * @param fromAge 查询条件，可为null
	 * @param toAge 查询条件，可为null
	 * @param position 查询条件，可为null
	 * @param orderBy
	 * @param pageStart
	 * @param pageNum
	 */
	@POST("player/list")
	Call<List<Player>> listPlayers(
			@Query("merchantId") Integer merchantId,
			@Query("teamId") Integer teamId,
			@Query("name") String name,
			@Query("sex") String sex,
			@Query("fromAge") Integer fromAge,
			@Query("toAge") Integer toAge, 
            @Query("position") String position,
            @Query("orderBy") Integer orderBy,
			@Query("pageStart") Integer pageStart,
            @Query("pageNum") Integer pageNum);
	
	/**
	 * 获取球队列表
	 * @param name 球队名称，模糊查询，可为null
	 * @param areaCode 所在区，查询条件，可为null
	 * @param pageStart
	 * @param pageNum
	 */
	@POST("team/list")
	Call<List<Team>> listTeams(
			@Query("name") String name,
			@Query("group") String group,
			@Query("schoolTeamStatus") Integer schoolTeamStatus,
			@Query("merchantId") Integer merchantId,
			@Query("areaCode") Integer areaCode,
			@Query("pageStart") Integer pageStart,
            @Query("pageNum") Integer pageNum,
            @Query("teamIds") String teamIds,
            @Query("orderBy") Integer orderBy
            );

	/**
	 * 上传文件
	 */
	@Multipart
	@POST("add/live")
	Call<ResponseInfo> uploadLive(
			@Part("fileName") RequestBody fileName,
			@Part MultipartBody.Part file);

	/**
	 * Sends the player id as a text part named playerId alongside a file part. The caller builds
	 * the MultipartBody.Part, which carries its own form name and file name. The reply is parsed
	 * as an untyped ResponseInfo, the same shape as uploadLive.
	 */
	@Multipart
	@POST("player/image")
	Call<ResponseInfo> uploadPlayerImage(
			@Part("playerId") RequestBody playerId,
			@Part MultipartBody.Part file);
	
	/**
	 * 新增意见反馈
	 * @param feedback
	 */
	@POST("add/feedback")
	Call<String> addFeedback(@Body Feedback feedback);

	/**
	 * 查询最新版本信息
	 */
	@POST("version")
	Call<Version> getVersion(@Query("platform") String platform);
	
	/**
	 * 获取教练列表
	 * @param merchantId
	 */
	@POST("coach/list")
	Call<List<TeamCoach>> listCoaches(@Query("merchantId") Integer merchantId);
	
	/**
	 * 获取记分信息列表
	 * @param pageStart
	 * @param pageNum
	 * @param merchantId
	 */
	@POST("score/info")
	Call<List<ScoreInfo>> listScoreInfo(
			@Query("pageStart") Integer pageStart,
			@Query("pageNum") Integer pageNum,
			@Query("merchantId") Integer merchantId);

	/**
	 * 停止直播
	 * @param liveId
	 */
	@POST("stop/qiniu_live")
	Call<ResponseInfo<String>> stopLive(@Query("liveId") Integer liveId);

	/**
	 * 查询训练课时列表
	 * @param name
	 * @param teachingPlanId
	 * @param parentTPClassifyId
	 * @param pageStart
	 * @param pageNum
	 */
	@POST("teaching-plan/classify-list")
	Call<ResponseInfo<List<TeachingPlanClassify>>> listTeachingPlanClassifies(
			@Query("name") String name,
			@Query("teachingPlanId") Integer teachingPlanId,
			@Query("parentTPClassifyId") Integer parentTPClassifyId,
			@Query("pageStart") Integer pageStart,
			@Query("pageNum") Integer pageNum);

	/**
	 * 查询训练课程列表
	 * @param name
	 * @param teachingPlanLv1ClassifyId
	 * @param teachingPlanLv2ClassifyId
	 * @param managerId
	 * @param pageStart
	 * @param pageNum
	 */
	@POST("teaching-plan/course-list")
	Call<ResponseInfo<List<TeachingPlanCourse>>> listTeachingPlanCourses(
			@Query("name") String name,
			@Query("teachingPlanLv1ClassifyId") Integer teachingPlanLv1ClassifyId,
			@Query("teachingPlanLv2ClassifyId") Integer teachingPlanLv2ClassifyId,
			@Query("managerId") Integer managerId,
			@Query("pageStart") Integer pageStart,
			@Query("pageNum") Integer pageNum);
	
	/**
	 * 收藏训练课程
	 * @param managerId
	 * @param teachingPlanCourseId
	 */
	@POST("teaching-plan/course-collect-add")
	Call<ResponseInfo<String>> addCollectedCourse(
			@Query("managerId") Integer managerId,
			@Query("teachingPlanCourseId") Integer teachingPlanCourseId);

	/**
	 * 删除收藏的训练课程
	 * @param managerId
	 * @param teachingPlanCourseId
	 */
	@POST("teaching-plan/course-collect-del")
	Call<ResponseInfo<String>> deleteCollectedCourse(
			@Query("managerId") Integer managerId,
			@Query("teachingPlanCourseId") Integer teachingPlanCourseId);

	/**
	 * 查询收藏训练课程列表
	 * @param managerId
	 * @param pageStart
	 * @param pageNum
	 */
	@POST("teaching-plan/course-collect-list")
	Call<ResponseInfo<List<TeachingPlanCourse>>> listCollectedCourses(
			@Query("managerId") Integer managerId,
			@Query("pageStart") Integer pageStart,
			@Query("pageNum") Integer pageNum);

	// 以下为聊天室评论接口
	/**
	 * 主播端获取到的评论列表
	 * @param liveId
	 * @param liveCommentId 评论ID
	 */
	@POST("liveComment/getAnchorComment")
	Call<ResponseInfo<List<AnchorMessageData>>> listAnchorComments(
			@Query("liveId") Integer liveId,
			@Query("liveCommentId") Integer liveCommentId);

	/**
	 * 观众端获取评论
	 * @param liveId
	 * @param liveCommentId 评论ID
	 */
	@POST("liveComment/getLiveComment")
	Call<ResponseInfo<List<AnchorMessageData>>> listLiveComments(
			@Query("liveId") Integer liveId,
			@Query("liveCommentId") Integer liveCommentId);
	
	/**
	 * 删除主播端评论
	 * @param liveCommentId
	 */
	@POST("liveComment/deleteAnchorComment")
	Call<ResponseInfo<String>> deleteAnchorComment(
			@Query("liveCommentId") Integer liveCommentId);

	/**
	 * 删除观众端评论
	 * @param liveCommentId
	 */
	@POST("liveComment/deleteComment")
	Call<ResponseInfo<String>> deleteLiveComment(
			@Query("liveCommentId") Integer liveCommentId);

	/**
	 * 发布评论
	 * @param reqBody JSON格式的评论内容
	 */
	@POST("liveComment/addAnchorComment")
	@Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
	Call<ResponseBody> addAnchorComment(@Body RequestBody reqBody);
	
	/**
	 * 发布评论
	 * @param liveId
	 * @param userType
	 * @param userId
	 * @param comment
	 */
	@POST("liveComment/addLiveComment")
	Call<ResponseInfo<String>> addLiveComment(
			@Query("liveId") Integer liveId,
			@Query("userType") String userType,
			@Query("userId") Integer userId,
			@Query("comment") String comment);


	// 以下为校园短信接口
	/**根据球队ID获取球员列表
	 */
	@POST("chip/query_by_team")
	Call<ResponseInfo<List<SchoolStudent>>>listStudentsByTeam(@Query("teamId") Integer teamId);

	/**获取年级和班级信息
	 */	@POST("chip/findTeamSchool")
	Call<ResponseInfo<List<SchoolGrade>>>listSchoolGrades(@Query("merchantId") Integer merchantId,
	                                                      @Query("teamStatus") Integer teamStatus);

	/**获取球队信息
	 */	@POST("chip/findTeamSchool")
	Call<ResponseInfo<List<SchoolTeam>>>listSchoolTeams(@Query("merchantId") Integer merchantId,
	                                                    @Query("teamStatus") Integer teamStatus);
}
