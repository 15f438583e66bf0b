package com.sylarix.EInsurance.util;

import android.content.Context;

import com.sylarix.EInsurance.bean.Company;
import com.sylarix.EInsurance.bean.FilterEntity;
import com.sylarix.EInsurance.bean.FilterTwoEntity;
import com.sylarix.EInsurance.bean.RiskType;
import com.sylarix.EInsurance.bean.RiskTypeGroup;
import com.sylarix.EInsurance.manager.GlobalValueManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the data of the filter panels. Every call returns new, unselected entries.
 */
public class ModelUtil {

    /**
     * Product category filter from the cached risk type groups (getRiskList): first a group "全部"
     * holding "全部险类" (key "", no filter), then one group per risk type group, titled with its
     * name and holding "全部" (key = the group code) followed by its risk types (key =
     * riskClassValue, shown as riskClassName).
     */
    public static List<FilterTwoEntity> getCategoryData(Context context) {
        List<FilterTwoEntity> list = new ArrayList<FilterTwoEntity>();
        List<FilterEntity> all = new ArrayList<FilterEntity>();
        // The empty key stands for the unfiltered choice.
        all.add(new FilterEntity("", "全部险类"));
        list.add(new FilterTwoEntity("全部", all));
        // getRiskType must not return null; an empty list leaves only the "全部" group.
        for (RiskTypeGroup group : GlobalValueManager.getInstance(context).getRiskType()) {
            List<FilterEntity> entries = new ArrayList<FilterEntity>();
            // The group's own "全部" entry carries the group code, so picking it filters by the
            // whole group.
            entries.add(new FilterEntity(group.getGroupValue(), "全部"));
            // A group with no risk types still gets its "全部" entry.
            if (group.getRiskTypes() != null) {
                for (RiskType riskType : group.getRiskTypes()) {
                    entries.add(new FilterEntity(riskType.getRiskClassValue(), riskType.getRiskClassName()));
                }
            }
            list.add(new FilterTwoEntity(group.getGroupName(), entries));
        }
        return list;
    }

    /**
     * Insurance company filter from the cached companies (getCompanyList): "全部" (key "", no
     * filter), then one entry per company (key = icCode, shown as icName).
     */
    public static List<FilterEntity> getXzFilterData(Context context) {
        List<FilterEntity> list = new ArrayList<FilterEntity>();
        list.add(new FilterEntity("", "全部"));
        // getCompany must not return null; an empty list leaves only "全部".
        for (Company company : GlobalValueManager.getInstance(context).getCompany()) {
            list.add(new FilterEntity(company.getIcCode(), company.getIcName()));
        }
        return list;
    }

    /**
     * The fixed client label groups of ClientLabelActivity, in the order it reads them by index:
     * 0 star (Y / N), 1 status (01 意向客户 / 02 待沟通), 2 characteristics (01 有房产, 02 有车,
     * 03 有子女, 04 有父母), 3 consumption level (LOW / MEDIUM / HIGH).
     */
    public static List<FilterTwoEntity> getClientLabel() {
        // ClientLabelActivity reads these groups by index, so reordering or inserting groups
        // shifts what it reads; new groups belong at the end.
        List<FilterTwoEntity> list = new ArrayList<FilterTwoEntity>();
        List<FilterEntity> star = new ArrayList<FilterEntity>();
        star.add(new FilterEntity("Y", "是"));
        star.add(new FilterEntity("N", "否"));
        list.add(new FilterTwoEntity("是否设置为星标用户", star));
        List<FilterEntity> status = new ArrayList<FilterEntity>();
        status.add(new FilterEntity("01", "意向客户"));
        status.add(new FilterEntity("02", "待沟通"));
        list.add(new FilterTwoEntity("客户状态", status));
        // Built by the same helpers as getClientLabelFilter, so both screens use the same keys.
        list.add(new FilterTwoEntity("客户特征", getCharacteristics()));
        list.add(new FilterTwoEntity("预估缴费水平", getConsumptionLevels()));
        return list;
    }

    /**
     * The client label groups of ClientLabelFilterActivity, in the order it reads them by index:
     * 0 characteristics (01..04), 1 consumption level (LOW / MEDIUM / HIGH).
     */
    public static List<FilterTwoEntity> getClientLabelFilter() {
        List<FilterTwoEntity> list = new ArrayList<FilterTwoEntity>();
        list.add(new FilterTwoEntity("客户特征", getCharacteristics()));
        list.add(new FilterTwoEntity("预估缴费水平", getConsumptionLevels()));
        return list;
    }

    /**
     * Shared by both label screens; changing a key here changes it on both.
     */
    private static List<FilterEntity> getCharacteristics() {
        List<FilterEntity> list = new ArrayList<FilterEntity>();
        list.add(new FilterEntity("01", "有房产"));
        list.add(new FilterEntity("02", "有车"));
        list.add(new FilterEntity("03", "有子女"));
        list.add(new FilterEntity("04", "有父母"));
        return list;
    }

    private static List<FilterEntity> getConsumptionLevels() {
        List<FilterEntity> list = new ArrayList<FilterEntity>();
        list.add(new FilterEntity("LOW", "消费水平低"));
        list.add(new FilterEntity("MEDIUM", "消费水平中"));
        list.add(new FilterEntity("HIGH", "消费水平高"));
        return list;
    }
}
