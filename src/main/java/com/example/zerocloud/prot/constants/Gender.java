package com.example.zerocloud.prot.constants;

/**
 * 性别。协议中按序号传送；fromIndex按资料界面下拉框的顺序（保密、女、男）取值。
 */
public enum Gender {
	MAN("男"), WOMAN("女"), BM("保密");

	private final String label;

	Gender(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public static Gender fromValue(int value) {
		return values()[value];
	}

	public static Gender fromIndex(int index) {
		switch (index) {
		case 0:
			return BM;
		case 1:
			return WOMAN;
		default:
			return MAN;
		}
	}
}
