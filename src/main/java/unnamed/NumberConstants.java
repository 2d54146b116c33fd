/*
 * Supplies a fixed run of boxed Integer constants, where valueN holds exactly N for every N from 1
 * to 109, for code that needs Integer objects rather than int values. Fields declared in an
 * interface are implicitly public, static and final. Each one is therefore created once, when the
 * interface is initialized, and every reader shares it. Naming NumberConstants.valueN and
 * implementing the interface both reach the same objects.
 */
package unnamed;

/**
 * Declares only constants and no methods, so a class that implements it to use the short names
 * takes on no obligations.
 */
public interface NumberConstants {

	/**
	 * Each value is built with new Integer, so it is a distinct object. Compare with equals or
	 * intValue, because == against another Integer of the same number, such as one from
	 * Integer.valueOf or autoboxing, yields false.
	 */
	final static Integer value1 = new Integer(1);
	final static Integer value2 = new Integer(2);
	final static Integer value3 = new Integer(3);
	final static Integer value4 = new Integer(4);
	final static Integer value5 = new Integer(5);
	final static Integer value6 = new Integer(6);
	final static Integer value7 = new Integer(7);
	final static Integer value8 = new Integer(8);
	final static Integer value9 = new Integer(9);
	/**
	 * The numbering runs without gaps, so a field's suffix always equals the number it holds.
	 * There is no zero entry and no negative entry.
	 */
	final static Integer value10 = new Integer(10);
	final static Integer value11 = new Integer(11);
	final static Integer value12 = new Integer(12);
	final static Integer value13 = new Integer(13);
	final static Integer value14 = new Integer(14);
	final static Integer value15 = new Integer(15);
	final static Integer value16 = new Integer(16);
	final static Integer value17 = new Integer(17);
	final static Integer value18 = new Integer(18);
	final static Integer value19 = new Integer(19);
	final static Integer value20 = new Integer(20);
	final static Integer value21 = new Integer(21);
	final static Integer value22 = new Integer(22);
	final static Integer value23 = new Integer(23);
	final static Integer value24 = new Integer(24);
	final static Integer value25 = new Integer(25);
	final static Integer value26 = new Integer(26);
	final static Integer value27 = new Integer(27);
	final static Integer value28 = new Integer(28);
	final static Integer value29 = new Integer(29);
	final static Integer value30 = new Integer(30);
	final static Integer value31 = new Integer(31);
	final static Integer value32 = new Integer(32);
	final static Integer value33 = new Integer(33);
	final static Integer value34 = new Integer(34);
	final static Integer value35 = new Integer(35);
	/**
	 * Integer is immutable, so sharing these instances among callers or threads cannot change the
	 * number any of them reads.
	 */
	final static Integer value36 = new Integer(36);
	final static Integer value37 = new Integer(37);
	final static Integer value38 = new Integer(38);
	final static Integer value39 = new Integer(39);
	final static Integer value40 = new Integer(40);
	final static Integer value41 = new Integer(41);
	final static Integer value42 = new Integer(42);
	final static Integer value43 = new Integer(43);
	final static Integer value44 = new Integer(44);
	/**
	 * This is the highest entry. A number above 109, or zero, has no shared constant here, and a
	 * caller needing one has to box it itself.
	 */
	final static Integer value45 = new Integer(45);
	final static Integer value46 = new Integer(46);
	final static Integer value47 = new Integer(47);
	final static Integer value48 = new Integer(48);
	final static Integer value49 = new Integer(49);
	final static Integer value50 = new Integer(50);
	final static Integer value51 = new Integer(51);
	final static Integer value52 = new Integer(52);
	final static Integer value53 = new Integer(53);
	final static Integer value54 = new Integer(54);
	final static Integer value55 = new Integer(55);
	final static Integer value56 = new Integer(56);
	final static Integer value57 = new Integer(57);
	final static Integer value58 = new Integer(58);
	final static Integer value59 = new Integer(59);
	final static Integer value60 = new Integer(60);
	final static Integer value61 = new Integer(61);
	final static Integer value62 = new Integer(62);
	final static Integer value63 = new Integer(63);
	final static Integer value64 = new Integer(64);
	final static Integer value65 = new Integer(65);
	final static Integer value66 = new Integer(66);
	final static Integer value67 = new Integer(67);
	final static Integer value68 = new Integer(68);
	final static Integer value69 = new Integer(69);
	final static Integer value70 = new Integer(70);
	final static Integer value71 = new Integer(71);
	final static Integer value72 = new Integer(72);
	final static Integer value73 = new Integer(73);
	final static Integer value74 = new Integer(74);
	final static Integer value75 = new Integer(75);
	final static Integer value76 = new Integer(76);
	final static Integer value77 = new Integer(77);
	final static Integer value78 = new Integer(78);
	final static Integer value79 = new Integer(79);
	final static Integer value80 = new Integer(80);
	final static Integer value81 = new Integer(81);
	final static Integer value82 = new Integer(82);
	final static Integer value83 = new Integer(83);
	final static Integer value84 = new Integer(84);
	final static Integer value85 = new Integer(85);
	final static Integer value86 = new Integer(86);
	final static Integer value87 = new Integer(87);
	final static Integer value88 = new Integer(88);
	final static Integer value89 = new Integer(89);
	final static Integer value90 = new Integer(90);
	final static Integer value91 = new Integer(91);
	final static Integer value92 = new Integer(92);
	final static Integer value93 = new Integer(93);
	final static Integer value94 = new Integer(94);
	final static Integer value95 = new Integer(95);
	final static Integer value96 = new Integer(96);
	final static Integer value97 = new Integer(97);
	final static Integer value98 = new Integer(98);
	final static Integer value99 = new Integer(99);
	final static Integer value100 = new Integer(100);
	final static Integer value101 = new Integer(101);
	final static Integer value102 = new Integer(102);
	final static Integer value103 = new Integer(103);
	final static Integer value104 = new Integer(104);
	final static Integer value105 = new Integer(105);
	final static Integer value106 = new Integer(106);
	final static Integer value107 = new Integer(107);
	final static Integer value108 = new Integer(108);
	final static Integer value109 = new Integer(109);
}
