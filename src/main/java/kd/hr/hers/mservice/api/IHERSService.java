package kd.hr.hers.mservice.api;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;

/**
 * 人事关系领域核心API接口
 *
 */
public interface IHERSService {

    /**
     * 入职异动一站式 单据校验
     * entityNumber, List<DynamicObject>
     * hrpi_erorgreltran为一对多分录结构数据
     * hrpi_erorgreltran中件，其他单据传一条记录
     *
     * @param erFileData
     * @return
     * @throws KDException
     */
    Map<String, Map<String, Object>> validateERFile(Map<String, DynamicObject[]> erFileData) throws KDException;

    /**
     * 预校验-工号判重
     *
     * @param number
     * @return
     */
    Map<String, Object> checkPreDupPersonNo(String number) throws KDException;

    /**
     * 预校验-准生姓名判重
     *
     * @param submitasOrgId
     * @param preCre
     * @return
     */
    Map<String, Object> checkPreDupPrecre(long submitasOrgId, String preCre) throws KDException;

    /**
     * 预校验-邮箱判重
     *
     * @param email
     * @return
     */
    Map<String, Object> checkPreDupEmail(String email) throws KDException;

    /**
     * 预校验-手机号判重
     *
     * @param phone
     * @return
     */
    Map<String, Object> checkPreDupPhone(String phone) throws KDException;

    /**
     * 入职异动一站式-新增功能
     * 返回异动单id
     * @param erFileData
     * @return
     * @throws KDException
     */
    Long addNewERFile(Map<String, DynamicObject[]> erFileData) throws KDException;

    /**
     * 入职异动一站式-更新功能
     * @param erFileData
     * @throws KDException
     */
    void updateERFile(Map<String, DynamicObject[]> erFileData) throws KDException;

    /**
     * 单据状态流转接口 审核/反审核/关闭/取消关闭
     * 如果有修改数据需要单独调用更新接口或者save接口
     *
     * @param erFileId 单据主键id
     * @param operateNumber 动作编码
     * @throws KDException
     */
    void updateERFile(long erFileId, String operateNumber, Map<String, DynamicObject[]> erFileData) throws KDException;

    /**
     * 入职异动一站式-提交功能
     * 返回异动单id
     * @param erfileid
     * @param queryName
     * @return
     * @throws KDException
     */
    Long effectERFile(long erfileid, String queryName) throws KDException;

    /**
     * 入职异动一站式-提交功能
     * 返回异动单id
     * @param erfileid
     * @param erFileData
     * @param eventSrcType
     * @param erremark
     * @return
     * @throws KDException
     */
    Long saveAndEffectERFile(long erfileid,  Map<String, DynamicObject[]> erFileData, String eventSrcType,  String erremark) throws KDException;

    /**
     * 入职调动一站式-撤回功能
     * @param erfileid
     * @throws KDException
     */
    void discardERFile(long erfileid, String entityNumber) throws KDException;

    /**
     * 入职异动一站式-删除功能
     * @param erfileid
     * @throws KDException
     */
    void deleteERFile(long erfileid, String entityNumber) throws KDException;

    /**
     * Takes the same bill id and entity number as deleteERFile but is a separate operation, so
     * choose between the two deliberately rather than treating them as interchangeable.
     */
    void deleteERFileByPhysical(long erfileid, String entityNumber) throws KDException;

    /**
     * 入职异动一站式-反审核功能
     * @param erfileid
     * @throws KDException
     */
    void unAuditERFile(long erfileid, String entityNumber) throws KDException;


    /**
     * 获取人员基本信息
     * person字段
     * @param personId
     * @return
     */
    Map<String,Object> getPersonBasicInfo(Long personId);

    /**
     * Overload of getPersonBasicInfo that also takes an employee id. Both ids are boxed Long, so
     * either can be null at the call site. How a null id is treated is up to the implementation,
     * not this interface.
     */
    Map<String,Object> getPersonBasicInfo(Long personId, Long employeeId);


    /**
     * Keyed by person id, whereas querySuperiorLeadersInfo is keyed by employee id. Unlike that
     * method, this one declares no KDException. It returns a list, so callers must handle zero or
     * several leader entries rather than assume exactly one.
     */
    List<Map<String,Object>> getSuperiorLeadersInfo(Long personId);

    /**
     * 根据人员ID 获取负责人列表
     * 兼职负责人存在一对多 因此返回 List<Map<String,Object>
     * person字段
     * secondshortnumber  分管领导的工号
     * secondpername  分管领导的姓名
     * firstshortnumber    直接领导的工号
     * firstpername  直接领导的姓名
     * @param personId
     * @return
     */
    List<Map<String,Object>> getPersonInChargeInfo(Long personId);

    /**
     * 获取人员档案的基本信息-档案顶部显示
     * entry_cw  雇佣形式
     * hismodelid       汇报关系ID
     * hisposorgrelid   岗位ID
     * empkindid        员工类型ID
     * positionpos      上级岗位编号
     * superiorpersonid 上级职员ID
     * direposorgrelid  主属直接领导ID
     * maxsecposorgreltemp  主属分管领导ID
     */
    Map<String, Object> getPersonalFileTopInfo(Long personid);



    /**
     * 人员档案新增功能
     * @param person
     * @return
     */
    Object[] addNewPersonFile(Map<String, DynamicObject[]> person) throws KDException;


    /**
     * 人员档案撤回功能
     * @param person
     */
    void discardPersonFile(String entityNumber,long personid,long person) throws KDException;


    /**
     * 人员档案提交功能
     * @param person
     */
    void effectPersonFile(String entityNumber, long person) throws KDException;


    /**
     * 人员档案删除功能
     * @param person
     */
    void deletePersonFile(String entityNumber,long person,long personid) throws KDException;


    /**
     * 转正时进行校验-转正时
     * 封装数据返回使用
     * @param person
     * @return
     */
    Map<String, Object> validateRegularEffective(long person) throws KDException;

    /**
     * 异动时，变更组织、岗位时校验
     *
     * @param person
     * @return
     */
    Map<String, Object> validateTransferEffective(long person) throws KDException;

    /**
     * 离职时，进行校验
     * 重要事务校验
     * 封装数据返回使用
     * @param person
     * @return
     */
    Map<String, Object> validateQuitEffective(long person) throws KDException;

    /**
     * 单据审核通过 生成工作经历
     * @param personid
     * @throws KDException
     */
    void addPerWorkLife(long personid, String eventType) throws KDException;

    /**
     * Pairs with addPerWorkLife, which builds work-history records when a bill is approved. Its
     * second argument is the end date, not the event-type String that addPerWorkLife takes.
     * Callers cannot pass the same arguments to both methods.
     */
    void terminalPerWorkLife(long personId, Date endDate) throws KDException;

    /**
     * 根据员工ID查询人员信息
     * 包括 人员ID、人员姓名、人员工号、人员国籍、证件号码、出生日期、
     * 电话国家地区、新手机号、电子邮箱、证件类型
     * @param employeeId 员工ID
     * @return 人员基础信息Map
     */
    Map<String, Object> queryPersonInfoByEmployeeId(long employeeId) throws KDException;

    /**
     * 查询员工的直接领导和分管领导信息
     * @param employeeId 员工ID
     * @return 领导信息列表
     */
    List<Map<String, Object>> querySuperiorLeadersInfo(Long employeeId) throws KDException;

    /**
     * 批量校验人员是否在岗
     * @param personIds
     * @param date
     * @return
     * @throws KDException
     */
    Map<Long, Boolean> batchValidatePerInService(List<Long> personIds, Date date) throws KDException;

    /**
     * 根据单据ID，校验异动事件是否有效
     * @param eventId 异动事件ID
     * @return true-有效，false-无效
     */
    boolean isBillEventValid(long eventId, String formid) throws KDException;

    /**
     * 人脸检测
     * @param imagenumber 图片编号
     */
    void getFaceDetectByUrl(String imagenumber) throws KDException;

    /**
     * 身份证识别
     * @param imagenumber 图片编号
     * @param idtype 证件类型 14 身份证正面 15 身份证反面
     */
    void getIDCardRecognizeByUrl(String imagenumber, String idtype) throws KDException;

    /**
     * HEO核心人力云 - 个人信息 - 手机号判重
     * @param nowPersonId 当前人员ID
     * @param phoneNum 手机号码
     * @return 包含判重结果的Map，格式：{"flag": true/false, "message": "提示信息"}
     */
    Map<String,Object> validatePhoneHEO(long nowPersonId, String phoneNum) throws KDException;

    /**
     * HRS人力社保 - 个人信息 - 手机号判重
     * @param personId 人员ID
     * @param phoneNum 手机号码
     * @return {"flag":true/false(如果有相同手机号人员在职，返回true),"msg":"提示信息"}
     */
    Map<String,Object> validatePhoneHERS(long personId, String phoneNum) throws KDException;

    /**
     * HEO核心人力云 - 个人信息 - 电子邮箱判重
     * @param personId 当前人员ID
     * @param email 电子邮箱
     * @return {"flag":true/false(如果有相同邮箱人员在职，返回true),"msg":"提示信息"}
     */
    Map<String,Object> validateEmailHEO(long personId, String email) throws KDException;

    /**
     * HRS人力社保 - 个人信息 - 电子邮箱判重
     * @param personId 人员ID
     * @param email 电子邮箱
     * @return {"flag":true/false(如果有相同邮箱人员在职，返回true),"msg":"提示信息"}
     */
    Map<String,Object> validateEmailHERS(long personId, String email) throws KDException;




    /**
     * HEO核心人力云 证件号码判重
     * @param personId 当前人员ID
     * @param idtype 证件类型ID
     * @param idNum 证件号码
     * @return 包含判重结果的Map，格式：{"flag": true/false, "message": "提示信息"}
     */
    Map<String,Object> validateIDCardHEO(long personId, long idtype, String idNum) throws KDException;



    /**
     * HRS人力社保 证件号码判重
     * @param personId 人员ID
     * @param idcardtype 证件类型ID
     * @param idNum 证件号码
     * @return {"flag":true/false(如果有相同证件人员在职，返回true),"msg":"提示信息"}
     */
    Map<String,Object> validateIDCardHERS(long personId, long idcardtype, String idNum) throws KDException;


    /**
     * HRS人力社保 身份证号码格式校验
     * @param personId 人员ID
     * @param cardtype 证件类型ID
     * @param idcardnum 身份证号码
     * @return {"flag":true/false(校验通过返回true,否则返回false),"msg":"提示信息"}
     */
    Map<String,Object> validateIDCardNoFmtHEO(long personId,long cardtype,String idcardnum) throws KDException;
}
