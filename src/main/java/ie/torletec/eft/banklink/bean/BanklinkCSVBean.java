package ie.torletec.eft.banklink.bean;

import ie.torletec.eft.banklink.utils.BanklinkValidator;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Represents the Banklink CSV bean.
 */
public class BanklinkCSVBean {

    /**
     * SimpleDateFormat keeps state and is not thread safe, so one bean should not be formatted
     * from several threads at once.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyy");

    //FILE HEADER INFORMATION
    //EACH HEADER HAS THE SAME SCOPE AS THE CONTENT ROWS. IN ESSENCE THEY ARE NOT HEADERS AT ALL.
    private String H001 = "";          //SENDER ID
    private String H002 = "";          //DATE FILE CREATED
    private String H003 = "";          //SENDER NAME AND ADDRESS

    //CONTENT ROWS
    private String T001 = "";  //1 Transaction Type Code   N2
    /**
     * Despite its name this holds the row number within the file.
     */
    private String T002 = "";  //2 Schedule Number   N2  this is actually row number.
    private String T003 = "";  //3   N2
    private String T004 = "";  //4 Debit Branch Identifier   N9
    private String T005 = "";  //5   AN42
    private String T006 = "";  //6   N3
    private String T007 = "";  //7   AN3
    private String T008 = "";  //8   A8
    private String T009 = "";  //9   N17
    private String T010 = "";  //10 Debit Account Identifier    N17
    private String T011 = "";  //11 Currency of Payment  N3
    private String T012 = "";  //12 Method of Processing N3
    private String T013 = "";  //13   N4   
    private String T014 = "";  //14 Paymnent Amount    N15
    private String T015 = "";  //15 Date Bank Must Process Payment  N8
    private String T016 = "";  //16 Date Payment To Arrive  N8
    private String T017 = "";  //17   AN10
    private String T018 = "";  //18   A2
    private String T019 = "";  //19   AN35
    private String T020 = "";  //20   AN35
    private String T021 = "";  //21   AN25
    private String T022 = "";  //22 AccountW B/S/I    A8
    private String T023 = "";  //23   AN42
    private String T024 = "";  //24   AN42
    private String T025 = "";  //25   AN42
    private String T026 = "";  //26   AN40
    private String T027 = "";  //27   N4
    private String T028 = "";  //28 Account With Ident Benificiary A/c Num N34
    private String T029 = "";  //29   N2
    private String T030 = "";  //30 Benefiicary Name & Addr  AN35
    private String T031 = "";  //31    AN42
    private String T032 = "";  //32   AN42
    private String T033 = "";  //33   AN42
    private String T034 = "";  //34 Benefiicary Reference AN35
    private String T035 = "";  //35   AN42
    private String T036 = "";  //36   AN42
    private String T037 = "";  //37   AN42
    private String T038 = "";  //38   AN35
    private String T039 = "";  //39   A2
    private String T040 = "";  //40   N2
    private String T041 = "";  //41   N9
    private String T042 = "";  //42   AN42
    private String T043 = "";  //43   AN42
    private String T044 = "";  //44   AN42
    private String T045 = "";  //45   AN40
    private String T046 = "";  //46   A35
    private String T047 = "";  //47   A35
    private String T048 = "";  //48   A2
    private String T049 = "";  //49   N20
    private String T050 = "";  //50   N12
    private String T051 = "";  //51   A8
    private String T052 = "";  //52   AN35
    private String T053 = "";  //53   AN42
    private String T054 = "";  //54   AN42
    private String T055 = "";  //55   AN44
    private String T056 = "";  //56   AN42
    private String T057 = "";  //57   AN42
    private String T058 = "";  //58   AN42
    private String T059 = "";  //59   AN40
    private String T060 = "";  //60   AN35
    private String T061 = "";  //61   AN42
    private String T062 = "";  //62   AN42
    private String T063 = "";  //63   AN44
    private String T064 = "";  //64   AN15
    private String T065 = "";  //65   AN15
    private String T066 = "";  //66   AN15
    private String T067 = "";  //67
    private String T068 = "";  //68
    private String T069 = "";  //69
    private String T070 = "";  //70  AN35
    private String T071 = "";  //71
    private String T072 = "";  //n72
    private String T073 = "";
    private String T074 = "";  //A3
    private String T075 = "";
    private String T076 = "";
    private String T077 = "";  //N12
    private String T078 = "";
    private String T079 = "";
    private String T080 = "";
    private String T081 = "";
    private String T082 = "";


    /**
     * T014
     *
     * @return Payment Amount N15
     */
    public String getT014() {
        // Returns the amount text as produced by setT014, with no reformatting.
        return T014;
    }

    /**
     * T014
     *
     * @param amount Payment Amount N15
     */
    public void setT014(BigDecimal amount) {
        // BigDecimal.toString keeps the scale it is given, so 10 gives "10" and 10.00 gives
        // "10.00"; very small or large values may come out in exponent form. A null amount throws
        // NullPointerException.
        this.T014 = amount.toString();  //should be validated for decimal places
    }

    /**
     * T015
     *
     * @return Date Bank Must Process Payment
     */
    public String getT015() {
        return T015;
    }

    /**
     * T015
     *
     * @param date Date Bank Must Process Payment
     */
    public void setT015(Date date) {
        // Stored as ddMMyyyy, so the 5th of March 2024 becomes "05032024"; a null date throws.
        this.T015 = formatter.format(date);
    }

    /**
     * T016
     *
     * @return Date Payment To Arrive
     */
    public String getT016() {
        return T016;
    }

    /**
     * T016
     *
     * @param date Date Payment To Arrive
     */
    public void setT016(Date date) {
        // Same ddMMyyyy format as T015.
        this.T016 = formatter.format(date);
    }


    /**
     * T022
     *
     * @return Account W B/S/I sortcode
     */
    public String getT022() {
        return T022;
    }

    /**
     * T022
     *
     * @param accountWithBankIdentifier Account With Bank Identifier which is sortcode
     */
    public void setT022(String accountWithBankIdentifier) {
        // Checked against a length of 16 before being stored, so a rejected value leaves the old
        // one in place if the validator throws.
        BanklinkValidator.validate(accountWithBankIdentifier, 16, BanklinkValidator.ALPHANUMERIC);
        this.T022 = accountWithBankIdentifier;
    }


    /**
     * T028
     *
     * @return Account With Ident Benificiary A/c Num
     */
    public String getT028() {
        return T028;
    }

    /**
     * T028
     *
     * @param accountNumberToBePaidTo Beneficary Account Number
     */
    public void setT028(String accountNumberToBePaidTo) {
        // Beneficiary account number is limited to 34 characters, the IBAN maximum.
        BanklinkValidator.validate(accountNumberToBePaidTo, 34, BanklinkValidator.ALPHANUMERIC);
        this.T028 = accountNumberToBePaidTo;
    }


    /**
     * T030
     *
     * @return Beneficary Name & Address
     */
    public String getT030() {
        return T030;
    }

    /**
     * T030
     *
     * @param benef beneficary name and address
     */
    public void setT030(String benef) {
        // Name and address share one 35 character field.
        BanklinkValidator.validate(benef, 35, BanklinkValidator.ALPHANUMERIC);
        this.T030 = benef;
    }


    /**
     * T034
     *
     * @return Benefiicary Reference
     */
    public String getT034() {
        return T034;
    }

    /**
     * T034
     *
     * @param benefRef Benefiicary Reference
     */
    public void setT034(String benefRef) {
        // Reference shares the 35 character limit with the name field.
        BanklinkValidator.validate(benefRef, 35, BanklinkValidator.ALPHANUMERIC);
        this.T034 = benefRef;
    }


    /**
     * T001
     *
     * @return T001
     */
    public String getT001() {
        return T001;
    }

    /**
     * T001
     *
     * @param t001 T001
     */
    public void setT001(String t001) {
        // Transaction type code is limited to 2 characters, as in "01".
        BanklinkValidator.validate(t001, 2, BanklinkValidator.NUMERIC);
        this.T001 = t001;
    }


    /**
     * T003
     *
     * @return T003
     */
    public String getT003() {
        return T003;
    }

    /**
     * T003
     *
     * @param t003 T003
     */
    public void setT003(String t003) {
        this.T003 = t003;
    }


    /**
     * T005
     *
     * @return T005
     */
    public String getT005() {
        return T005;
    }

    /**
     * T005
     *
     * @param t005 T005
     */
    public void setT005(String t005) {
        this.T005 = t005;
    }


    /**
     * T007
     *
     * @return T007
     */
    public String getT007() {
        return T007;
    }

    /**
     * T007
     *
     * @param t007 T007
     */
    public void setT007(String t007) {
        this.T007 = t007;
    }


    /**
     * T009
     *
     * @return T009
     */
    public String getT009() {
        return T009;
    }

    /**
     * T009
     *
     * @param t009 T009
     */
    public void setT009(String t009) {
        this.T009 = t009;
    }


    /**
     * T011
     *
     * @return T011
     */
    public String getT011() {
        return T011;
    }

    /**
     * T011
     *
     * @param t011 T011
     */
    public void setT011(String t011) {
        this.T011 = t011;
    }


    /**
     * T013
     *
     * @return T013
     */
    public String getT013() {
        return T013;
    }

    /**
     * T013
     *
     * @param t013 T013
     */
    public void setT013(String t013) {
        this.T013 = t013;
    }


    /**
     * T002
     *
     * @return T002 Schedule Number   N2  this is actually row number.
     */
    public String getT002() {
        return T002;
    }

    /**
     * T002 Schedule Number   N2  this is actually row number.
     *
     * @param t002 T002 Schedule Number   N2  this is actually row number.
     */
    public void setT002(String t002) {
        // No validation here; the caller must supply the row number in the expected two digit
        // form.
        this.T002 = t002;
    }


    /**
     * T004
     *
     * @return T004 Debit Branch Identifier   N9
     */
    public String getT004() {
        return T004;
    }

    /**
     * T004
     *
     * @param t004 Debit Branch Identifier   N9
     */
    public void setT004(String t004) {
        this.T004 = t004;
    }


    /**
     * getT006
     *
     * @return T006
     */
    public String getT006() {
        return T006;
    }

    /**
     * setT006
     *
     * @param t006 t006
     */
    public void setT006(String t006) {
        this.T006 = t006;
    }


    /**
     * T008
     *
     * @return T008 A8
     */
    public String getT008() {
        return T008;
    }

    /**
     * T008
     *
     * @param t008 T008 A8
     */
    public void setT008(String t008) {
        this.T008 = t008;
    }


    /**
     * T012
     *
     * @return T012 Method of Processing N3
     */
    public String getT012() {
        return T012;
    }


    /**
     * T012
     *
     * @param t012 Method of Processing N3
     */
    public void setT012(String t012) {
        this.T012 = t012;
    }


    /**
     * T010
     *
     * @return Debit Account Identifier which is account number
     */
    public String getT010() {
        return T010;
    }


    /**
     * T010
     *
     * @param t010 Debit Account Identifier which is account number
     */
    public void setT010(String t010) {
        // Validated with a 34 character limit rather than the 17 listed beside the field.
        BanklinkValidator.validate(t010, 34, BanklinkValidator.NUMERIC);
        this.T010 = t010;
    }


    /**
     * T017
     *
     * @return AN10
     */
    public String getT017() {
        return T017;
    }


    /**
     * T017
     *
     * @param t017 AN10
     */
    public void setT017(String t017) {
        this.T017 = t017;
    }


    /**
     * T018
     *
     * @return A2
     */
    public String getT018() {
        return T018;
    }


    /**
     * T018
     *
     * @param t018 A2
     */
    public void setT018(String t018) {
        this.T018 = t018;
    }


    /**
     * T019
     *
     * @return AN35
     */
    public String getT019() {
        return T019;
    }


    /**
     * T019
     *
     * @param t019 AN35
     */
    public void setT019(String t019) {
        this.T019 = t019;
    }


    /**
     * T020
     *
     * @return AN35
     */
    public String getT020() {
        return T020;
    }


    /**
     * T020
     *
     * @param t020 AN35
     */
    public void setT020(String t020) {
        this.T020 = t020;
    }


    /**
     * T021 AN25
     *
     * @return T021
     */
    public String getT021() {
        return T021;
    }


    /**
     * T021
     *
     * @param t021 AN25
     */
    public void setT021(String t021) {
        this.T021 = t021;
    }


    /**
     * T023
     *
     * @return AN42
     */
    public String getT023() {
        return T023;
    }


    /**
     * T023
     *
     * @param t023 AN42
     */
    public void setT023(String t023) {
        this.T023 = t023;
    }


    /**
     * T024
     *
     * @return AN42
     */
    public String getT024() {
        return T024;
    }


    /**
     * T024
     *
     * @param t024 AN42
     */
    public void setT024(String t024) {
        this.T024 = t024;
    }


    /**
     * AN42
     *
     * @return AN42
     */
    public String getT025() {
        return T025;
    }


    /**
     * T025
     *
     * @param t025 AN42
     */
    public void setT025(String t025) {
        this.T025 = t025;
    }


    /**
     * AN40
     *
     * @return AN40
     */
    public String getT026() {
        return T026;
    }


    /**
     * T026
     *
     * @param t026 AN40
     */
    public void setT026(String t026) {
        this.T026 = t026;
    }


    /**
     * T027
     *
     * @return T027   N4
     */
    public String getT027() {
        return T027;
    }


    /**
     * T027
     *
     * @param t027 T027   N4
     */
    public void setT027(String t027) {
        this.T027 = t027;
    }


    /**
     * T029
     *
     * @return T029 N2
     */
    public String getT029() {
        return T029;
    }


    /**
     * T029
     *
     * @param t029 T029 N2
     */
    public void setT029(String t029) {
        this.T029 = t029;
    }


    /**
     * T031
     *
     * @return T031 AN42
     */
    public String getT031() {
        return T031;
    }


    /**
     * T031
     *
     * @param t031 T031 AN42
     */
    public void setT031(String t031) {
        this.T031 = t031;
    }


    /**
     * T032   AN42
     *
     * @return T032   AN42
     */
    public String getT032() {
        return T032;
    }


    /**
     * T032
     *
     * @param t032 T032   AN42
     */
    public void setT032(String t032) {
        this.T032 = t032;
    }


    /**
     * T033   AN42
     *
     * @return T033   AN42
     */
    public String getT033() {
        return T033;
    }


    /**
     * T033
     *
     * @param t033 T033   AN42
     */
    public void setT033(String t033) {
        this.T033 = t033;
    }


    /**
     * T035 AN42
     *
     * @return T035
     */
    public String getT035() {
        return T035;
    }


    /**
     * T035
     *
     * @param t035 AN42
     */
    public void setT035(String t035) {
        this.T035 = t035;
    }


    /**
     * T036   AN42
     *
     * @return T036   AN42
     */
    public String getT036() {
        return T036;
    }


    /**
     * T036
     *
     * @param t036 T036   AN42
     */
    public void setT036(String t036) {
        this.T036 = t036;
    }


    /**
     * T037   AN42
     *
     * @return T037   AN42
     */
    public String getT037() {
        return T037;
    }


    /**
     * T037
     *
     * @param t037 T037   AN42
     */
    public void setT037(String t037) {
        this.T037 = t037;
    }


    /**
     * T038   AN35
     *
     * @return T38
     */
    public String getT038() {
        return T038;
    }


    /**
     * T038
     *
     * @param t038 AN35
     */
    public void setT038(String t038) {
        this.T038 = t038;
    }


    /**
     * T039
     *
     * @return T39   A2
     */
    public String getT039() {
        return T039;
    }


    /**
     * T039
     *
     * @param t039 T39   A2
     */
    public void setT039(String t039) {
        this.T039 = t039;
    }


    /**
     * T040   N2
     *
     * @return T040
     */
    public String getT040() {
        return T040;
    }


    /**
     * T040
     *
     * @param t040 T040   N2
     */
    public void setT040(String t040) {
        this.T040 = t040;
    }


    /**
     * T041
     *
     * @return T041  N9
     */
    public String getT041() {
        return T041;
    }


    /**
     * T041
     *
     * @param t041 T041  N9
     */
    public void setT041(String t041) {
        this.T041 = t041;
    }


    /**
     * T042
     *
     * @return T042 AN42
     */
    public String getT042() {
        return T042;
    }


    /**
     * T042
     *
     * @param t042 T042  AN42
     */
    public void setT042(String t042) {
        this.T042 = t042;
    }


    /**
     * T043   AN42
     *
     * @return T043
     */
    public String getT043() {
        return T043;
    }


    /**
     * T043
     *
     * @param t043 T043   AN42
     */
    public void setT043(String t043) {
        this.T043 = t043;
    }


    /**
     * T044 AN42
     *
     * @return T044
     */
    public String getT044() {
        return T044;
    }


    /**
     * T044
     *
     * @param t044 AN42
     */
    public void setT044(String t044) {
        this.T044 = t044;
    }


    /**
     * AN40
     *
     * @return AN40
     */
    public String getT045() {
        return T045;
    }


    /**
     * T045
     *
     * @param t045 AN40
     */
    public void setT045(String t045) {
        this.T045 = t045;
    }


    /**
     * T046 A35
     *
     * @return T046
     */
    public String getT046() {
        return T046;
    }


    /**
     * T046
     *
     * @param t046 A35
     */
    public void setT046(String t046) {
        this.T046 = t046;
    }


    /**
     * T047 - A35
     *
     * @return T047
     */
    public String getT047() {
        return T047;
    }


    /**
     * T047
     *
     * @param t047 T047 A35
     */
    public void setT047(String t047) {
        this.T047 = t047;
    }


    /**
     * T048   A2
     *
     * @return T048
     */
    public String getT048() {
        return T048;
    }


    /**
     * T048
     *
     * @param t048 T048   A2
     */
    public void setT048(String t048) {
        this.T048 = t048;
    }


    /**
     * T049  N20
     *
     * @return T049
     */
    public String getT049() {
        return T049;
    }


    /**
     * T049
     *
     * @param t049 T049  N20
     */
    public void setT049(String t049) {
        this.T049 = t049;
    }


    /**
     * T050   N12
     *
     * @return T050
     */
    public String getT050() {
        return T050;
    }


    /**
     * T050  N12
     *
     * @param t050 T050   N12
     */
    public void setT050(String t050) {
        this.T050 = t050;
    }


    /**
     * T051   A8
     *
     * @return T051
     */
    public String getT051() {
        return T051;
    }


    /**
     * T051
     *
     * @param t051 T051   A8
     */
    public void setT051(String t051) {
        this.T051 = t051;
    }


    /**
     * T052   AN35
     *
     * @return T052
     */
    public String getT052() {
        return T052;
    }


    /**
     * T052
     *
     * @param t052 T052   AN35
     */
    public void setT052(String t052) {
        this.T052 = t052;
    }


    public String getT053() {
        return T053;
    }

    public void setT053(String t053) {
        this.T053 = t053;
    }

    public String getT054() {
        return T054;
    }

    public void setT054(String t054) {
        this.T054 = t054;
    }

    public String getT055() {
        return T055;
    }

    public void setT055(String t055) {
        this.T055 = t055;
    }

    public String getT056() {
        return T056;
    }

    public void setT056(String t056) {
        this.T056 = t056;
    }

    public String getT057() {
        return T057;
    }

    public void setT057(String t057) {
        this.T057 = t057;
    }

    public String getT058() {
        return T058;
    }

    public void setT058(String t058) {
        this.T058 = t058;
    }

    public String getT059() {
        return T059;
    }

    public void setT059(String t059) {
        this.T059 = t059;
    }

    public String getT060() {
        return T060;
    }

    public void setT060(String t060) {
        this.T060 = t060;
    }

    public String getT061() {
        return T061;
    }

    public void setT061(String t061) {
        this.T061 = t061;
    }

    public String getT062() {
        return T062;
    }

    public void setT062(String t062) {
        this.T062 = t062;
    }

    public String getT063() {
        return T063;
    }

    public void setT063(String t063) {
        this.T063 = t063;
    }

    public String getT064() {
        return T064;
    }

    public void setT064(String t064) {
        this.T064 = t064;
    }

    public String getT065() {
        return T065;
    }

    public void setT065(String t065) {
        this.T065 = t065;
    }


    /**
     * H001 to H003 are stored as given with no validation.
     */
    public String getH001() {
        return H001;
    }

    public void setH001(String sender) {
        this.H001 = sender;
    }


    public String getH002() {
        return H002;
    }

    /**
     * Taken as text, unlike T015 and T016, so the caller chooses the date format.
     */
    public void setH002(String fileCreated) {
        this.H002 = fileCreated;
    }


    public String getH003() {
        return H003;
    }

    public void setH003(String senderNameAndAddr) {
        this.H003 = senderNameAndAddr;
    }


    public String getT066() {
        return T066;
    }

    public void setT066(String t066) {
        this.T066 = t066;
    }

    public String getT067() {
        return T067;
    }

    public void setT067(String t067) {
        this.T067 = t067;
    }

    public String getT068() {
        return T068;
    }

    public void setT068(String t068) {
        this.T068 = t068;
    }

    public String getT069() {
        return T069;
    }

    public void setT069(String t069) {
        this.T069 = t069;
    }

    public String getT070() {
        return T070;
    }

    public void setT070(String t070) {
        this.T070 = t070;
    }

    public String getT071() {
        return T071;
    }

    public void setT071(String t071) {
        this.T071 = t071;
    }

    public String getT072() {
        return T072;
    }

    public void setT072(String t072) {
        this.T072 = t072;
    }

    public String getT073() {
        return T073;
    }

    public void setT073(String t073) {
        this.T073 = t073;
    }

    public String getT074() {
        return T074;
    }

    public void setT074(String t074) {
        this.T074 = t074;
    }

    public String getT075() {
        return T075;
    }

    public void setT075(String t075) {
        this.T075 = t075;
    }

    public String getT076() {
        return T076;
    }

    public void setT076(String t076) {
        this.T076 = t076;
    }

    public String getT077() {
        return T077;
    }

    public void setT077(String t077) {
        this.T077 = t077;
    }

    public String getT078() {
        return T078;
    }

    public void setT078(String t078) {
        this.T078 = t078;
    }

    public String getT079() {
        return T079;
    }

    public void setT079(String t079) {
        this.T079 = t079;
    }

    public String getT080() {
        return T080;
    }

    public void setT080(String t080) {
        this.T080 = t080;
    }

    public String getT081() {
        return T081;
    }

    public void setT081(String t081) {
        this.T081 = t081;
    }

    public String getT082() {
        return T082;
    }

    public void setT082(String t082) {
        this.T082 = t082;
    }


    /**
     * The header row mapping
     *
     * @return The header row mapping
     */
    public String[] getHeaderMapping() {
        final String[] header = {
                "H001", "H002", "H003", "T001", "T002", "T003", "T004", "T005", "T006", "T007", "T008", "T009",
                "T010", "T011", "T012", "T013", "T014", "T015", "T016", "T017", "T018", "T019", "T020", "T021",
                "T022", "T023", "T024", "T025", "T026", "T027", "T028", "T029", "T030", "T031", "T032", "T033",
                "T034", "T035", "T036", "T037", "T038", "T039", "T040", "T041", "T042", "T043", "T044", "T045",
                "T046", "T047", "T048", "T049", "T050", "T051", "T052", "T053", "T054", "T055", "T056", "T057",
                "T058", "T059", "T060", "T061", "T062", "T063", "T064", "T065", "T066", "T067", "T068", "T069",
                "T070", "T071", "T072", "T073", "T074", "T075", "T076", "T077", "T078", "T079", "T080", "T081",
                "T082"
        };

        // A new array each call, so callers may change it without affecting the bean.
        return header;
    }

}
