/*
 * Wraps the guild, member, invitation and chat-ban requests as Observables. Each method builds a
 * SimpleDataSource whose fetchGenerator calls the GuildService method of the same name, with the
 * arguments in the same order, and then calls load() inside the base repository's with block.
 * Single-object results pass through filterHttpCode. getApplyList and organizeList use
 * listFilterHttpCode to yield a List. No method here sets a cache or fetch strategy.
 */
package com.galmeto.base.service.guild

import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.galmeto.base.CreateGuildModel
import com.galmeto.base.bean.ApplyMemberModel
import com.galmeto.base.bean.BannedTalkBean
import com.galmeto.base.bean.GuildDetailsModel
import com.galmeto.base.bean.GuildInfoModel
import com.galmeto.base.bean.GuildListModel
import com.galmeto.base.bean.GuildMemberListModel
import com.galmeto.base.bean.GuildMemberModel
import com.galmeto.base.bean.InviteModel
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode

import io.reactivex.Observable

open class GuildReposity :  BaseReposity<GuildService>(){
    /**
     * admins is passed as a single String with no splitting or checking here, and the Any result
     * carries no typed payload.
     */
    fun addOrgAdmin(userId: Int ,admins:String): Observable<Any> =
            with {
                SimpleDataSource(
                        fetchGenerator = {
                            apiService.addOrgAdmin(userId,admins).filterHttpCode()
                        }
                ).load()
            }

    /**
     * Takes the user id as a String, unlike most methods here, which take an Int userId; the reply
     * unwraps to a BannedTalkBean.
     */
    fun checkIsForbidden(uid: String): Observable<BannedTalkBean> =
            with {
                SimpleDataSource(
                        fetchGenerator = {
                            apiService.checkIsForbidden(uid).filterHttpCode()
                        }
                ).load()
            }

    /**
     * All five arguments go through unchanged in this order. Swapping organize_id and
     * invited_log_id, both Strings, would compile but send the wrong values.
     */
    fun dealGuildApply(userId: Int,organize_id:String,invited_log_id:String,form:String,status:Int): Observable<Any> =
            with {
                SimpleDataSource(
                        fetchGenerator = {
                            apiService.dealGuildApply(userId,organize_id,invited_log_id,form,status).filterHttpCode()
                        }
                ).load()
            }

    /**
     * memberId is an Int while admin is a String, and both are forwarded unchecked.
     */
    fun delOrgMember(userId: Int ,memberId:Int,admin:String): Observable<Any> =
            with {
                SimpleDataSource(
                        fetchGenerator = {
                            apiService.delOrgMember(userId,memberId,admin).filterHttpCode()
                        }
                ).load()
            }

    /**
     * Takes only the caller's userId, so no organisation id is sent from here.
     */
    fun destroyOrganize(userId: Int ): Observable<Any> =
            with {
                SimpleDataSource(
                        fetchGenerator = {
                            apiService.destroyOrganize(userId).filterHttpCode()
                        }
                ).load()
            }

    /**
     * Name, cover and statement are all non-null Strings, so each must be supplied on every edit;
     * the reply unwraps to a CreateGuildModel.
     */
    fun editOrganizeDatum(userId: Int ,guildName:String , guildCover:String, guildStatement:String): Observable<CreateGuildModel> =
            with {
                SimpleDataSource(
                        fetchGenerator = {
                            apiService.editOrganizeDatum(userId,guildName,guildCover,guildStatement).filterHttpCode()
                        }
                ).load()
            }

    /**
     * Uses listFilterHttpCode, so the result is a List<ApplyMemberModel> rather than a wrapper.
     */
    fun getApplyList(userId: Int): Observable<List<ApplyMemberModel>> =
            with {
                SimpleDataSource(
                        fetchGenerator = {
                            apiService.getApplyList(userId).listFilterHttpCode()
                        }
                ).load()
            }
    /**
     * The status arrives as a Map<String, String>, so callers look up its keys themselves.
     */
    fun getGuildApplyStatus(userId: Int,log_id:String): Observable<Map<String,String>> =
            with {
                SimpleDataSource(
                        fetchGenerator = {
                            apiService.getGuildApplyStatus(userId,log_id).filterHttpCode()
                        }
                ).load()
            }
    /**
     * Needs both the caller's Int id and the organisation id as a String.
     */
    fun getOrganizeInfo(userId: Int,organize_id:String): Observable<GuildInfoModel> =
            with {
                SimpleDataSource(
                        fetchGenerator = {
                            apiService.getOrganizeInfo(userId,organize_id).filterHttpCode()
                        }
                ).load()
            }

    /**
     * inviteId is forwarded as an Int, and the reply unwraps to an InviteModel.
     */
    fun inviteOrganize(userId: Int,inviteId:Int): Observable<InviteModel> =
            with {
                SimpleDataSource(
                        fetchGenerator = {
                            apiService.inviteOrganize(userId,inviteId).filterHttpCode()
                        }
                ).load()
            }
    /**
     * Sends no user id, only log_id and an Int operate value, both forwarded unchecked.
     */
    fun inviteUserOperate(log_id: String,operate:Int) : Observable<Any> =
    with {
        SimpleDataSource(
                fetchGenerator = {
                    apiService.inviteUserOperate(log_id,operate).filterHttpCode()
                }
        ).load()
    }


    /**
     * Sends no user id. organize_id, leave_id and out_form are all Strings, so their order matters
     * and the compiler cannot catch a swap.
     */
    fun leaveOrganizeMember(organize_id: String,leave_id:String,out_form:String): Observable<Any> =
            with {
                SimpleDataSource(
                        fetchGenerator = {
                            apiService.leaveOrganizeMember(organize_id,leave_id,out_form).filterHttpCode()
                        }
                ).load()
            }


    /**
     * Looks up the guild by userId alone and unwraps a GuildDetailsModel.
     */
    fun myOrganizeInfo(userId: Int): Observable<GuildDetailsModel> =
            with {
                SimpleDataSource(
                        fetchGenerator = {
                            apiService.myOrganizeInfo(userId).filterHttpCode()
                        }
                ).load()
            }

    /**
     * organizeId is a String here while the user id is an Int.
     */
    fun organizeApply(userId: Int,organizeId:String): Observable<Any> =
            with {
                SimpleDataSource(
                        fetchGenerator = {
                            apiService.organizeApply(userId,organizeId).filterHttpCode()
                        }
                ).load()
            }

    /**
     * search is forwarded as given, and the list comes back through listFilterHttpCode.
     */
    fun organizeList(userId: Int,search:String): Observable<List<GuildListModel>> =
            with {
                SimpleDataSource(
                        fetchGenerator = {
                            apiService.organizeList(userId,search).listFilterHttpCode()
                        }
                ).load()
            }

    /**
     * The member id is a String here, unlike delOrgMember's Int memberId.
     */
    fun organizeMemberDetails(memberId: String): Observable<GuildMemberModel> =
            with {
                SimpleDataSource(
                        fetchGenerator = {
                            apiService.organizeMemberDetails(memberId).filterHttpCode()
                        }
                ).load()
            }

    /**
     * is_new is passed as a String, and the reply stays a GuildMemberListModel holding the
     * members.
     */
    fun organizeMemberList(userId: Int,searchId:String,is_new:String): Observable<GuildMemberListModel> =
            with {
                SimpleDataSource(
                        fetchGenerator = {
                            apiService.organizeMemberList(userId,searchId,is_new).filterHttpCode()
                        }
                ).load()
            }

    /**
     * Takes the same three arguments as organizeMemberList but yields the nested MemeberBean list,
     * unwrapped with filterHttpCode rather than listFilterHttpCode.
     */
    fun searchMemberList(userId: Int,searchId:String,is_new:String): Observable<List<GuildMemberListModel.MemeberBean>> =
            with {
                SimpleDataSource(
                        fetchGenerator = {
                            apiService.searchMemberList(userId,searchId,is_new).filterHttpCode()
                        }
                ).load()
            }

    /**
     * bannedId is forwarded as a String alongside the Int userId, and the Any result carries no
     * typed payload.
     */
    fun unforbiddenTalk(userId: Int,bannedId:String): Observable<Any> =
            with {
                SimpleDataSource(
                        fetchGenerator = {
                            apiService.unforbiddenTalk(userId,bannedId).filterHttpCode()
                        }
                ).load()
            }

    /**
     * Like destroyOrganize, this takes only userId and returns an untyped Any result.
     */
    fun upgradeOrganize(userId: Int): Observable<Any> =
            with {
                SimpleDataSource(
                        fetchGenerator = {
                            apiService.upgradeOrganize(userId).filterHttpCode()
                        }
                ).load()
            }


}
